// Stand-in for the maker's common library logger: writes to android.util.Log while the flag is on.
package com.ilyon.global_module;

import android.util.Log;

public class Logger {
    private static volatile boolean sJavaLogFlagEnable;

    public static void setJavaLogFlagEnable(boolean shouldEnable) {
        sJavaLogFlagEnable = shouldEnable;
    }

    public static void logmsg(String tag, String format, Object... args) {
        if (sJavaLogFlagEnable) {
            Log.i(tag, args.length == 0 ? format : String.format(format, args));
        }
    }
}
