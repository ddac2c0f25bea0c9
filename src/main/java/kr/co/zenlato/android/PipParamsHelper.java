/*
 * Returns a new, empty PictureInPictureParams.Builder on every call; that class needs API 26.
 */
package kr.co.zenlato.android;

import android.app.PictureInPictureParams;

public final class PipParamsHelper {
    public static PictureInPictureParams.Builder createPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
