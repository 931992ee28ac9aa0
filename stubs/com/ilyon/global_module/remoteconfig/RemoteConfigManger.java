// Stand-in for the maker's common library remote config: no remote config server is here, so a
// fetch completes unsucceeded on the main thread and every value is its default.
package com.ilyon.global_module.remoteconfig;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ilyon.global_module.BridgeInterface;

public class RemoteConfigManger {
    private static final int DEFAULT_SHOW_WEB_DIALOG_EACH_SESSION = 3;
    private static RemoteConfigManger sInstance;
    public BridgeInterface mBridge;

    public static synchronized RemoteConfigManger getInstance(BridgeInterface bridge) {
        if (sInstance == null) {
            sInstance = new RemoteConfigManger();
        }
        sInstance.mBridge = bridge;
        return sInstance;
    }

    public static synchronized RemoteConfigManger getInstance() {
        return sInstance;
    }

    public void fetchFireBaseRemoteConfig(Activity activity, final OnFireBaseRemoteConfigFetchCompleted listener) {
        Log.i("RemoteConfigManger", "fetch asked: no remote config server, defaults stay");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFetchCompleted(false);
            }
        });
    }

    public int getShowWebDialogEachSession() {
        return DEFAULT_SHOW_WEB_DIALOG_EACH_SESSION;
    }
}
