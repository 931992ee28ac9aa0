// Stand-in for the Facebook SDK's login manager (no Facebook server here): logs the log-out.
package com.facebook.login;

import android.util.Log;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void logOut() {
        Log.i("LoginManager", "logOut");
    }
}
