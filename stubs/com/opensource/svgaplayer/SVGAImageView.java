// Stand-in for SVGAPlayer: plays a movie's timeline, draws nothing.
package com.opensource.svgaplayer;

import android.animation.*;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public enum FillMode { Backward, Forward, Clear }

    private SVGACallback mCallback;
    private SVGAVideoEntity mVideoItem;
    private int mLoops;
    private ValueAnimator mAnimator = new ValueAnimator();

    public SVGAImageView(Context context) {
        super(context);
    }

    /**
     * The callback is used without a null check, so stepping or playing before setCallback throws
     * here, while the library's callback is optional.
     */
    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    // Nothing is drawn, so there is no last frame to keep or clear.
    public void setFillMode(FillMode fillMode) {
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
    }

    public boolean isAnimating() {
        return mAnimator.isRunning();
    }

    public void startAnimation() {
        stepToFrame(0, true);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        if (mVideoItem == null || frame < 0 || frame >= mVideoItem.frames()) {
            return;
        }
        stopAnimation();
        if (!andPlay) {
            step(frame);
            mCallback.onPause();
            return;
        }
        mAnimator = ValueAnimator.ofInt(frame, mVideoItem.frames() - 1).setDuration((mVideoItem.frames() - frame) * 1000L / mVideoItem.fps());
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(mLoops - 1);
        mAnimator.addUpdateListener(animation -> step((int) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                mCallback.onRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCallback.onFinished();
            }
        });
        mAnimator.start();
    }

    public void stopAnimation() {
        mAnimator.cancel();
    }

    private void step(int frame) {
        mCallback.onStep(frame, (frame + 1) / (double) mVideoItem.frames());
    }
}
