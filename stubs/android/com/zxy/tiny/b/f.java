/*
 * Stand-in for the Tiny image compression library's batch callback (not served by any registry).
 */
package com.zxy.tiny.b;

public interface f {
    void a(boolean success, String[] outFiles, Throwable t);
}
