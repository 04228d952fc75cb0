/*
 * Stand-in for the Tiny image compression library's batch callback (not served by any registry).
 */
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    void callback(boolean success, String[] outFiles, Throwable t);
}
