/*
 * Hides the permission guide's progress indicator when the localized GIF load from a remote URL
 * succeeds or fails. That load has a bundled English GIF as its error fallback. Returning false
 * lets Glide still put the result or the fallback into the target.
 */
package com.lanlera.callscreen.themes.main;

import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class RemoteImageListener implements RequestListener<GifDrawable> {
    final MainActivity activity;

    RemoteImageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
        activity.binding.permissionGuide.miuiGuideProgress.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
        activity.binding.permissionGuide.miuiGuideProgress.setVisibility(View.GONE);
        return false;
    }
}
