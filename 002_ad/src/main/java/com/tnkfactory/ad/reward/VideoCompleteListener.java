/*
 * Handles the youtubeId player's end: marks the owning detail view's video completed, then posts a
 * rebuild of its player on the main looper.
 */
package com.tnkfactory.ad.reward;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.filter.VideoActionListener;

class VideoCompleteListener implements VideoActionListener {

    final AdDetailView owner;
    final ViewGroup group;

    VideoCompleteListener(final AdDetailView owner, final ViewGroup group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onVideoProgress(int videoWidth, int videoHeight) {
    }

    @Override
    public void onVideoEnded(View messageView) {
        owner.videoCompleted = true;
        new Handler(Looper.getMainLooper()).post(new VideoCompleteRunnable(this));
    }

}
