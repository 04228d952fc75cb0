/*
 * Stand-in for the Tiny image compression library's single-file callback (not served by any
 * registry).
 */
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean success, String outFile, Throwable t);
}
