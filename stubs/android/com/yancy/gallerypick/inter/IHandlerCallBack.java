/*
 * Stand-in for the GalleryPick image picker's callback (not served by any registry).
 */
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {

    /** The picker opened. */
    void onStart();

    /** The picked or taken images, as file paths. */
    void onSuccess(List<String> paths);

    /** The user cancelled. */
    void onCancel();

    /** The picker closed, after any of the others. */
    void onFinish();

    /** The images could not be read or written. */
    void onError();
}
