/*
 * Stand-in for the Tiny image compression library's single-file callback (not served by any
 * registry).
 */
package com.zxy.tiny.b;

public interface g {
    void a(boolean success, String outFile, Throwable t);
}
