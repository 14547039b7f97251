/*
 * Stand-in of the Umeng share SDK, which no package registry serves: it reaches no platform.
 * share() logs what it was handed and reports a successful share to the listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private UMImage image;

    /**
     * The activity is ignored here, while the real SDK launches the platform's share screen from
     * it.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    /**
     * Throws NullPointerException if no image or no callback was set, unlike the real SDK, which
     * allows text-only shares.
     */
    public void share() {
        Log.i("ShareAction", "share to " + platform + ": " + text + ", image "
                + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight());
        listener.onStart(platform);
        listener.onResult(platform);
    }
}
