/*
 * A uni-app component that hosts an SVGA animation view and loads a local file or http(s) source
 * whenever the path property is set. It also exposes play, pause, seek and stop to JavaScript.
 * doPlaySVGA rewrites the path to a file URI, chooses a stream or URL decoder, and hands the
 * result to mParseCompletion. On success, message 256 goes to a main-thread handler, which may
 * autostart playback and then fires on-load. The view's callbacks keep mCurrentFrame and isPause
 * in step with playback, so play and pause can resume from the last frame.
 */
package com.gui.svga;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.gui.svga.util.LogUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.io.FileInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SvgaView extends UniComponent<SVGAImageView> implements SVGACallback {
    private SVGAImageView mSVGAImageView;
    /**
     * Read only when the loaded message is handled, not when path is set, so changing it before a
     * load finishes still takes effect.
     */
    private boolean isAutoPlay = true;
    private boolean isPause = false;
    /**
     * Written by onStep on every frame and reset to 0 by onFinished unless the view is paused;
     * play uses it as the resume point.
     */
    private int mCurrentFrame = 0;
    private String mPath;

    public SvgaView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected SVGAImageView initComponentHostView(Context context) {
        mSVGAImageView = new SVGAImageView(mUniSDKInstance.getContext());
        mSVGAImageView.setCallback(this);
        return mSVGAImageView;
    }

    @UniComponentProp(name = "autoPlay")
    public void setAutoPlay(boolean autoPlay) {
        LogUtil.e("autoPlay: " + autoPlay);
        isAutoPlay = autoPlay;
    }

    @UniComponentProp(name = "fillMode")
    public void setFillMode(String fillMode) {
        LogUtil.e("fillMode: " + fillMode);
        try {
            // valueOf needs the exact enum constant name, and an unknown or null name throws. The
            // exception is caught and only logged, leaving the previous fill mode.
            getHostView().setFillMode(SVGAImageView.FillMode.valueOf(fillMode));
        } catch (Exception e) {
            LogUtil.e("error: " + e.getMessage());
        }
    }

    @UniComponentProp(name = "loopNumber")
    public void setLoopNumber(int loopNumber) {
        LogUtil.e("loopNumber: " + loopNumber);
        getHostView().setLoops(loopNumber);
    }

    @UniComponentProp(name = "path")
    public void setPath(String path) {
        LogUtil.e("path: " + path);
        // A null or empty path is ignored, keeping the previous mPath and animation.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mPath = path;
        LogUtil.e("开始自动播放SVGA动画");
        doPlaySVGA();
    }

    @UniJSMethod
    public void play() {
        LogUtil.e("do play");
        // Calling play while the animation is already running does nothing.
        if (getHostView().isAnimating()) {
            return;
        }
        // Frame 0 means a fresh or finished animation, so it starts from the beginning; otherwise
        // it resumes at the frame recorded by onStep.
        if (mCurrentFrame == 0) {
            getHostView().startAnimation();
        } else {
            getHostView().stepToFrame(mCurrentFrame, true);
        }
    }

    @UniJSMethod
    public void pause() {
        LogUtil.e("do pause");
        // Repeated pause calls are ignored. Stepping to mCurrentFrame with play=false holds the
        // current frame on screen.
        if (isPause) {
            return;
        }
        isPause = true;
        getHostView().stepToFrame(mCurrentFrame, false);
    }

    @UniJSMethod
    public void start() {
        LogUtil.e("do start");
        // Unlike play, this always restarts from frame 0, whatever frame was saved.
        getHostView().stepToFrame(0, true);
    }

    @UniJSMethod
    public void stepToFrame(int frame) {
        LogUtil.e("do stepToFrame");
        getHostView().stepToFrame(frame, false);
    }

    @UniJSMethod
    public void stop() {
        LogUtil.e("do stop");
        getHostView().stopAnimation();
    }

    public void doPlaySVGA() {
        try {
            SVGAParser parser = SVGAParser.Companion.shareParser();
            parser.init(mUniSDKInstance.getContext());
            LogUtil.e("mPath: " + mPath);
            String formatPath = getInstance().rewriteUri(Uri.parse(mPath), "file").toString();
            LogUtil.e("formatPath: " + formatPath);
            if (formatPath.startsWith("file://")) {
                parser.decodeFromInputStream(new FileInputStream(formatPath.substring(7)), formatPath, mParseCompletion, true, null, null);
            } else if (formatPath.startsWith("http")) {
                parser.decodeFromURL(new URL(formatPath), mParseCompletion, null);
            } else {
                handleCallback("on-load", 400, "Wrong svga path.");
                Toast.makeText(mUniSDKInstance.getContext(), "Wrong svga path.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogUtil.e("error: " + e.getMessage());
            e.printStackTrace();
            handleCallback("on-load", 400, e.getMessage());
            Toast.makeText(mUniSDKInstance.getContext(), "error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Message 256 signals that the video item is loaded: optionally start playback and report success
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 256) {
                if (isAutoPlay) {
                    getHostView().startAnimation();
                }
                handleCallback("on-load", 200, "success");
            }
        }
    };

    private SVGAParser.ParseCompletion mParseCompletion = new SVGAParser.ParseCompletion() {
        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
            LogUtil.e("FromNetworkActivity onLoad onComplete");
            // The decoded entity is set on the view here. Starting playback and firing on-load are
            // handed to mHandler, which runs on the main looper.
            mSVGAImageView.setVideoItem(videoItem);
            mHandler.sendEmptyMessageAtTime(256, 300);
        }

        @Override
        public void onError() {
            LogUtil.e("FromNetworkActivity load onError");
            // A decode failure fires on-load with code 400.
            handleCallback("on-load", 400, "load data failed.");
            Toast.makeText(mUniSDKInstance.getContext(), "load svga data failed", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onFinished() {
        LogUtil.e("SVGA onFinished");
        // A finish while paused neither resets the frame nor fires on-finish, so play can still
        // resume where it stopped.
        if (isPause) {
            return;
        }
        mCurrentFrame = 0;
        LogUtil.e("event finish");
        handleCallback("on-finish", 200, "success");
    }

    @Override
    public void onPause() {
        LogUtil.e("SVGA onPause");
        isPause = true;
    }

    @Override
    public void onRepeat() {
        LogUtil.e("SVGA onPause");
    }

    @Override
    public void onStep(int currentFrame, double percentage) {
        // Each rendered step clears the pause flag and records the frame.
        isPause = false;
        mCurrentFrame = currentFrame;
    }

    /**
     * Wraps code and msg under "detail". For example, ("on-load", 200, "success") fires on-load
     * with detail.code 200 and detail.msg "success".
     */
    private void handleCallback(String eventName, int code, String msg) {
        Map<String, Object> callbackParams = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("msg", msg);
        detail.put("code", code);
        callbackParams.put("detail", detail);
        fireEvent(eventName, callbackParams);
    }
}
