/*
 * Stand-in for the GalleryPick image picker's callback (not served by any registry).
 */
package com.yancy.gallerypick.inter;

import java.util.List;

public interface a {

    /** The picker opened. */
    void a();

    /** The picked or taken images, as file paths. */
    void a(List<String> paths);

    /** The user cancelled. */
    void b();

    /** The picker closed, after any of the others. */
    void c();

    /** The images could not be read or written. */
    void d();
}
