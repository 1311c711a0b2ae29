// Stand-in for SVGAPlayer: reads a movie's timeline.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.CodedInputStream;

import java.io.*;
import java.net.URL;
import java.util.zip.InflaterInputStream;

public class SVGAParser {
    public static final Companion Companion = new Companion();
    private Context mContext;

    public static final class Companion {
        private final SVGAParser mShared = new SVGAParser();

        public SVGAParser shareParser() {
            return mShared;
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Opens and decodes on the caller's thread and calls back before returning; the library
     * downloads and decodes on a background thread and calls back on the main thread.
     */
    public void decodeFromURL(URL url, ParseCompletion callback, Object playCallback) {
        try {
            decodeFromInputStream(url.openStream(), url.toString(), callback, true, playCallback, null);
        } catch (IOException e) {
            callback.onError();
        }
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
            boolean closeInputStream, Object playCallback, String alias) {
        if (mContext == null) {
            Log.e("SVGAParser", "init(context) first");
            return;
        }
        int fps = 0, frames = 0;
        try (InputStream closed = closeInputStream ? inputStream : null) {
            CodedInputStream in = CodedInputStream.newInstance(new InflaterInputStream(inputStream));
            // Field 2 (params) is entered: its fps and frames come as tags 24 and 32, unused at the top.
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (tag) {
                    case 18 -> in.readRawVarint32();
                    case 24 -> fps = in.readInt32();
                    case 32 -> frames = in.readInt32();
                    default -> in.skipField(tag);
                }
            }
        } catch (IOException e) {
            // unreadable data: onError below
        }
        if (fps > 0 && frames > 0) {
            callback.onComplete(new SVGAVideoEntity(fps, frames));
        } else {
            callback.onError();
        }
    }
}
