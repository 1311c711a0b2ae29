// Stand-in for the uni-app runtime: events go to the log.
package io.dcloud.feature.uniapp;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.Map;

public class UniSDKInstance {
    private final Context mContext;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Uri rewriteUri(Uri uri, String type) {
        return uri.getScheme() != null ? uri : Uri.fromFile(new File(uri.getPath()));
    }

    public void fireEvent(String type, Map<String, Object> params) {
        Log.i("UniSDKInstance", type + " " + params);
    }
}
