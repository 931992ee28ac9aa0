/*
 * Hosts the Cocos2d-x game engine in an Android activity and connects it to ads, remote config,
 * analytics, purchases, Facebook login, cross promotion and network state. onCreate builds the
 * shared AdsModule and starts a remote config fetch alongside a 3-second fallback timer; both race
 * on mHasCreatedAds, so initializeAds runs only once. It then loads the native library, and
 * onCocosLoaded runs its body once, guarded by mOnCocosLoadedFinished: it replays state that
 * gathered before loading into native code, registers receivers and notifies listeners. Static
 * helpers reach the running instance through _activity, which onCreate assigns only for the task
 * root. Connectivity changes are cached in mHasInternetConnection and forwarded to native code
 * only once loading has finished.
 */
package com.game.bubble.action.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.game.bubble.action.R;
import com.game.bubble.action.analytics.AppsFlyerAnalytics;
import com.game.bubble.action.analytics.FireBaseAnalytics;
import com.game.bubble.action.api.Platform;
import com.game.bubble.action.outsource.Facebook;
import com.game.bubble.action.outsource.InAppPurchases;
import com.game.bubble.action.outsource.gamecenter.UpdateManager;
import com.game.bubble.action.outsource.notifications.Notifications;
import com.game.bubble.action.tools.DataCleaner;
import com.game.bubble.action.tools.NativeSound;
import com.game.bubble.action.utilities.CompatUtils;
import com.game.bubble.action.utilities.NetworkSwitchDetector;
import com.game.bubble.action.utilities.OnNetWorkStateChanged;
import com.getkeepsafe.relinker.ReLinker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ilyon.crosspromotion.CrossPromotion;
import com.ilyon.crosspromotion.CrossPromotionTracker;
import com.ilyon.crosspromotion.PromotionalAd;
import com.ilyon.global_module.Logger;
import com.ilyon.global_module.remoteconfig.OnFireBaseRemoteConfigFetchCompleted;
import com.ilyon.global_module.remoteconfig.RemoteConfigManger;
import com.ilyon.global_module.utils.Interval;
import com.ilyon.global_module.utils.SharedPreferncesManager;
import com.ilyon.monetization.ads.AdsCppManager;
import com.ilyon.monetization.ads.AdsModule;
import com.ilyon.monetization.ads.InterstitialPreLayer;

import java.io.File;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxReflectionHelper;

/**
 * Its CrossPromotionTracker callback, adDissmissed, is empty. Its OnNetWorkStateChanged callbacks
 * are fed by the NetworkSwitchDetector that onCocosLoaded registers.
 */
public class BubbleShooterOriginal extends Cocos2dxActivity implements CrossPromotionTracker
        , OnNetWorkStateChanged {

    public static final boolean DEBUG_WEB_VIEW_ALERT_DIALOG = false;

    // Google webview package name
    public static final String GOOGLE_ANDROID_WEBVIEW_PACKAGE_NAME = "com.google.android.webview";
    /**
     * Preference key that the web view dialog code sets to true once it has called show() on the
     * dialog.
     */
    public static final String SHARED_PREF_KEY_SHOWN_ALERT_WEB_VIEW = "shown_alert_web_view";
    /**
     * Store deep link used first by _rateUsClicked. The https form below is used when no activity
     * can handle the market scheme.
     */
    private static final String M_RATE_LINK = "market://details?id="
            + "com.game.bubble.action";
    private static final String M_RATE_LINK_HTTP = "https://play.google.com/store/apps/details?id="
            + "com.game.bubble.action";
    /**
     * Preference key for the launch counter, which the end of onCreate increments.
     * showAlertDialogForOldWebView reads it to decide which sessions may show the dialog.
     */
    public static final String SESSION_COUNT = "SESSION_COUNT";
    /**
     * Created in onCreate and handed to AdsCppManager. The lifecycle callbacks, back handling and
     * activity results all forward to this instance.
     */
    public static AdsModule sAdsModule;
    /**
     * Together with end_timestamp, this is the first-install time window for getPriceMultiplier. A
     * zero in either bound makes the method return 1.
     */
    private static long begin_timestamp;
    private static long end_timestamp;
    /**
     * Multiplier returned by getCoinsAmountMultiplier when the first install time falls in the
     * coins test window. A zero in either window bound disables it.
     */
    private static int coins_show_test_multiplier = 1;
    private static long coins_show_test_timestamp_start;
    private static long coins_show_test_timestamp_end;
    private static double price_multiplier = 1.0D;
    /**
     * Flips to true on the first run of onCocosLoaded, so later runs skip the body. The network
     * callbacks and addOnCocosLoadListener read it to tell whether native code is ready.
     */
    private final AtomicBoolean mOnCocosLoadedFinished = new AtomicBoolean(false);
    /**
     * Claimed with compareAndSet by whichever runs first, the remote config callback or the
     * delayed fallback. This keeps initializeAds to a single call.
     */
    private final AtomicBoolean mHasCreatedAds = new AtomicBoolean(false);
    /**
     * The current instance, assigned in onCreate after the task-root check. Every static helper
     * dereferences it.
     */
    public static BubbleShooterOriginal _activity;
    public static String strSegmentation = "";
    private static String user_property = "";
    /**
     * Created in onCreate. onActivityResult forwards results to it only when the result Intent is
     * not null.
     */
    public static CallbackManager callbackManager;
    private static final String privacyLink = "http://www.studio.example/privacy-policy/";
    private static final String termsLink = "https://www.studio.example/terms-and-conditions/";
    private InterstitialPreLayer mPreInterstitialLayer;
    /**
     * Last known connectivity, written by the network callbacks. onCocosLoaded reads it to tell
     * native code the state at load time.
     */
    private static boolean mHasInternetConnection;
    private FirebaseAnalytics mFirebaseAnalytics;
    // Web view major versions at or below this value get the update dialog
    public static final int WEB_VIEW_VERSION_THRESHOLD = 91;
    /**
     * Set to true inside the once-only body of onCocosLoaded.
     */
    public static boolean isCocos2dxLoaded = false;
    public Facebook facebook;
    public InAppPurchases inapp;
    public ViewGroup mActivityContentView;
    public AppsFlyerAnalytics _AppsFlyerAnalytics;
    public FireBaseAnalytics _FireBaseAnalytics;

    /**
     * Receiver for installed packages.
     */
    public BroadcastReceiver br;
    /**
     * Created on the first addOnCocosLoadListener call. As a HashSet, adding the same listener
     * twice keeps a single entry.
     */
    private Set<OnCocosLoadListener> mOnCocosLoadListeners;
    private boolean mResolvingError;
    private NetworkSwitchDetector mNetWorkStateReceiver;
    private NativeSound nativeSound;


    /**
     * Returns the cached flag. It stays false until the network receiver reports a connection.
     */
    public static boolean HasInternetConnection() {
        return mHasInternetConnection;
    }

    /**
     * Opens the privacy page in a browser on the UI thread. If no activity can handle the link,
     * the exception is only printed.
     */
    private void _privacyAndPolicyClicked() {
        _activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(privacyLink));
                    // Request code 100 is shared with the terms and rate links. The return goes
                    // through onActivityResult, which forwards it to the update manager, the ad
                    // module and the other handlers.
                    startActivityForResult(browserIntent, 100);
                    CrossPromotion.nativeOpened();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as _privacyAndPolicyClicked, but for the terms page.
     */
    private void _termsAndConditionsClicked() {
        _activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(termsLink));
                    startActivityForResult(browserIntent, 100);
                    CrossPromotion.nativeOpened();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void activateAccelerator() {
        // Hardware acceleration is requested on every API level except 28 (P).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * Logs out of Facebook login, then clears stored data. On API 19 and above it clears all app
     * user data through ActivityManager; older devices only clear the Cocos2dxPrefsFile
     * preferences.
     */
    public static void clearCache() {
        if (null != LoginManager.getInstance()) {
            LoginManager.getInstance().logOut();
        }
        // clear app local storage
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            ((ActivityManager) _activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                    .clearApplicationUserData();
        } else {
            Cocos2dxHelper.getActivity()
                    .getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }


    public static void crashlyticsLog(String log) {
        // Any exception is swallowed, so logging can never throw into the caller.
        try {
            FirebaseCrashlytics.getInstance().log(log);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Fallback for when the remote config fetch never calls back: after 3 seconds it claims
     * mHasCreatedAds and initializes ads itself. It posts on mActivityContentView, so it needs
     * that view to be set already.
     */
    private void createAdsOnFireBaseFetchFailed() {
        final int delaySecondsOnFetchFailed = 3;
        mActivityContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If init ads has not been triggered so far
                if (mHasCreatedAds.compareAndSet(false, true)) {
                    sAdsModule.initializeAds();
                }
            }
        }, Interval.getMillisecondsFromSeconds(delaySecondsOnFetchFailed));
    }

    public static String getAppId() {
        return _activity.getResources().getString(R.string.admob_app_id);
    }

    public static String getBannerId() {
        return _activity.getResources().getString(R.string.admob_banner_ad_unit_id);
    }

    /**
     * Returns coins_show_test_multiplier only when the first install time lies inside the window,
     * bounds included; otherwise it returns 1. With start 100, end 200 and an install at 150 it
     * returns the multiplier; an install at 201 gives 1.
     */
    public static int getCoinsAmountMultiplier() {
        if (coins_show_test_timestamp_start == 0 || coins_show_test_timestamp_end == 0) {
            return 1;
        }

        PackageInfo packageInfo;
        try {
            packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            return 1;
        }
        long ts = packageInfo.firstInstallTime;

        if (ts >= coins_show_test_timestamp_start && ts <= coins_show_test_timestamp_end) {
            return coins_show_test_multiplier;
        }

        return 1;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getCurrentAppVersionCode() {
        int currentApp = 0;
        PackageInfo packageInfo;
        try {
            packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("AppInfo", "pInfo.versionCode : " + packageInfo.versionCode);
            currentApp = packageInfo.versionCode;
        } catch (Exception e) {
            return currentApp;
        }
        return currentApp;
    }

    /**
     * Returns an empty string when the lookup fails.
     */
    public static String getCurrentAppVersionName() {
        try {
            PackageInfo packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("AppInfo", "pInfo.versionName : " + packageInfo.versionName);

            return packageInfo.versionName;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Formats the millisecond timestamp as day-month-year in the device time zone. getVersionInfo
     * uses it for the install and update times.
     */
    private static String getDate(long timeStamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(timeStamp);
        return DateFormat.format("dd-MM-yyyy", calendar).toString();
    }

    /**
     * Avoids repeating the manufacturer. With manufacturer "Maker": model "Maker Z5" gives "Maker
     * Z5", and model "Z5" gives "Maker Z5". The startsWith check is case sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * True only when the app has been updated at least once (first install differs from last
     * update) and was first installed before local midnight of the given date. Month is 1-based
     * and shifted to Calendar's 0-based field: month 3 becomes Calendar.MONTH 2, which is March.
     * Failure returns false.
     */
    public static boolean getIfFromUpdateWithDateLimit(int day, int month, int year) {
        boolean res = false;
        PackageInfo packageInfo;
        try {
            packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("AppInfo", "pInfo.firstInstallTime : " + packageInfo.firstInstallTime);
            Log.i("AppInfo", "pInfo.lastUpdateTime : " + packageInfo.lastUpdateTime);


            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long install = packageInfo.firstInstallTime;
            res = install != packageInfo.lastUpdateTime && install < calendar.getTimeInMillis();
        } catch (Exception e) {
            return res;
        }
        return res;
    }

    /**
     * True when the app was never updated since install, since both package times are then equal.
     * Failure returns false.
     */
    public static boolean getIfNewUser() {
        boolean res = false;
        PackageInfo packageInfo;
        try {
            packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("AppInfo", "pInfo.firstInstallTime : " + packageInfo.firstInstallTime);
            Log.i("AppInfo", "pInfo.lastUpdateTime : " + packageInfo.lastUpdateTime);
            res = packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
        } catch (Exception e) {
            return res;
        }
        return res;
    }

    public static String getInterstitialId() {
        return _activity.getResources().getString(R.string.admob_interstitial_ad_unit_id);
    }

    /**
     * Keeps the text before the first dot: "91.0.4472.114" gives 91. A null or empty name gives 0.
     */
    private int getMajorVersionNumberFromName(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return 0;
        }
        String firstNumber = versionName.split("\\.")[0];
        return Integer.parseInt(firstNumber);
    }

    private int getMajorVersionNumberFromUserAgentString(String userAgentString) {
        String chromeString = "Chrome/";
        int chromeIndex = userAgentString.indexOf(chromeString);
        // Takes the characters after "Chrome/" up to the first dot. For example, "...
        // Chrome/91.0.4472.114 ..." gives 91, and "... Chrome/100.0.4896.127 ..." gives 100.
        String firstNumberString = userAgentString.substring(chromeIndex + chromeString.length(), userAgentString.indexOf('.', chromeIndex));
        return Integer.parseInt(firstNumberString);
    }

    /**
     * Same window rule as getCoinsAmountMultiplier, using begin_timestamp and end_timestamp, with
     * price_multiplier as the result inside the window.
     */
    public static double getPriceMultiplier() {
        if (begin_timestamp == 0 || end_timestamp == 0) {
            return 1;
        }

        PackageInfo packageInfo;
        try {
            packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            return 1;
        }
        long ts = packageInfo.firstInstallTime;

        if (ts >= begin_timestamp && ts <= end_timestamp) {
            return price_multiplier;
        }

        return 1;
    }

    /**
     * Country code lookup order: the SIM country, then the network country (skipped on CDMA
     * phones), then the locale country. Each is upper-cased, and any exception yields an empty
     * string.
     */
    public static String getUserCountry() {
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = telephonyManager.getSimCountryIso();
            // Only a two-letter ISO code is accepted. Anything else falls through to the next
            // source.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                Logger.logmsg("StudioQaLogs>>>>GDPR", "country from sim: " + simCountry);
                return simCountry.toUpperCase(Locale.US);
            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA (would be unreliable)
                String networkCountry = telephonyManager.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    Logger.logmsg("StudioQaLogs>>>>GDPR", "country from network: " + networkCountry);
                    return networkCountry.toUpperCase(Locale.US);
                }
            }
            return _activity.getResources().getConfiguration().locale.getCountry().toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a multi-line summary for display. The APK size is in whole megabytes by integer
     * division: 25,000,000 bytes becomes 24414 KB, then 23 MB.
     */
    public static String getVersionInfo() {
        PackageInfo packageInfo;
        try {
            packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            ApplicationInfo appInfo = _activity.getPackageManager().getApplicationInfo(_activity.getPackageName(), 0);
            File file = new File(appInfo.publicSourceDir);
            String apk_size = String.valueOf(file.length() / 1024 / 1024);
            String versionInfo = "First install time : " + getDate(packageInfo.firstInstallTime) + "\n"
                    + "Last update time : " + getDate(packageInfo.lastUpdateTime) + "\n"
                    + "Version code : " + packageInfo.versionCode + "\n"
                    + "Version name : " + packageInfo.versionName + "\n"
                    + "package name : " + packageInfo.packageName + "\n"
                    + "apk size : " + apk_size + "\n";
            return versionInfo;
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Reports to native code the number of whole days since the last return event. That time comes
     * from the intent extra "lastUserReturnEvent", or the first install time if it is absent. Gaps
     * under one day report nothing; 2.5 days reports 2.
     */
    private void handleReturnedDayEvent() {
        try {
            PackageInfo packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            long lastReturnEvent = firstInstallTime;
            if (getIntent().getExtras() != null) {
                lastReturnEvent = getIntent().getExtras().getLong("lastUserReturnEvent"
                        , packageInfo.firstInstallTime);
            }

            long currentTimeMillis = System.currentTimeMillis();
            long timeSinceLastReturnEvent = currentTimeMillis - lastReturnEvent;
            // 86,400,000 ms fits in an int before it is widened to long, so the int product does
            // not overflow.
            long MILI_DAY = 1000 * 60 * 60 * 24;
            int returnedEvents;
            if (timeSinceLastReturnEvent < MILI_DAY) {
                return;
            } else {
                returnedEvents = (int) (timeSinceLastReturnEvent / MILI_DAY);
            }
            if (returnedEvents > 0) {
                callBackReturnedDayEvent(returnedEvents);
                // Stores now in the launching intent's extras, so a later read of that intent
                // measures from this event.
                getIntent().putExtra("lastUserReturnEvent", currentTimeMillis);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * Initialize remote preference values with Firebase. Ads get initialized once the fetch completes.
     *
     * @param bridgeListener interface that will be passed to common-library's RemoteConfigManager.
     */
    private void initRemoteConfig(BridgeInterfaceMethods bridgeListener) {
        FirebaseCrashlytics.getInstance().log("initRemoteConfig start");
        RemoteConfigManger.getInstance(bridgeListener).fetchFireBaseRemoteConfig(_activity, new OnFireBaseRemoteConfigFetchCompleted() {
            @Override
            public void onFetchCompleted(boolean didFetchSucceed) {
                // If init ads has not been triggered so far
                if (mHasCreatedAds.compareAndSet(false, true)) {
                    sAdsModule.initializeAds();
                }
            }
        });
    }

    /**
     * Asleep means not interactive on API 20 and above, or screen off on older levels. A missing
     * PowerManager counts as awake.
     */
    private static boolean isDeviceAsleep() {
        final PowerManager powerManager = (PowerManager) _activity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (null == powerManager) {
            return false;
        } else if (Build.VERSION_CODES.KITKAT_WATCH <= Build.VERSION.SDK_INT) {
            return !powerManager.isInteractive();
        } else {
            return !powerManager.isScreenOn();
        }
    }

    /**
     * Locked means the keyguard currently restricts input.
     */
    private static boolean isDeviceLocked() {
        final KeyguardManager keyguardManager = (KeyguardManager) _activity.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Tablet means the screen-size bucket is large or xlarge. Normal and small screens return
     * false.
     */
    public static boolean isTablet() {
        boolean large = ((_activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean xlarge = ((_activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        return (xlarge || large);
    }

    /**
     * Loads the engine library through ReLinker. On success it calls onCocosLoaded directly. On
     * failure it loads through the system loader and posts onCocosLoaded to the main thread 2
     * seconds later.
     */
    private void loadCocos2dx() {
        ReLinker.loadLibrary(_activity, "cocos2dcpp", new ReLinker.LoadListener() {
            @Override
            public void failure(Throwable t) {
                Log.e("ReLinker Studio", "Load cocos native library is failed");
                // Fall back to the system loader
                System.loadLibrary("cocos2dcpp");
                // Notify cocos loaded after 2 seconds, on the main looper: this loader thread
                // never loops
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        onCocosLoaded();

                    }
                }, 2000);
            }

            @Override
            public void success() {
                Log.i("ReLinker Studio", "Load cocos native library successfully");
                onCocosLoaded();
            }
        });
    }

    /**
     * Does nothing if no listener was ever added.
     */
    private void notifyCocosLoadListeners() {
        if (null != mOnCocosLoadListeners) {
            for (OnCocosLoadListener listener : mOnCocosLoadListeners) {
                listener.onCocosLoaded();
            }
        }
    }

    /**
     * The compareAndSet makes the body run at most once, even if the loader reaches it more than
     * once. Order inside: mark loaded, web view check, pending video callback, network receiver,
     * listeners, connectivity replay, silent sign-in, install receiver, returned-day event, EEA
     * flag, preference flag.
     */
    private void onCocosLoaded() {
        if (mOnCocosLoadedFinished.compareAndSet(false, true)) {
            isCocos2dxLoaded = true;
            sAdsModule.setIsCocosLoaded(true);

            try {
                showAlertDialogForOldWebView();
            } catch (Exception e) {
                Logger.logmsg("web_view_alert", "Could not  show alert dialog");
            }
            // A video-available signal that arrived before the engine finished loading is
            // delivered to native code now.
            if (sAdsModule.getIsShouldCallVideoAvailable()) {
                sAdsModule.mVideoAds.internalCallBackVideoAvailable(true);
                Logger.logmsg("Rewarded_Videos", "Notifying to C++ video is available on cocos loaded", true);
            }
            registerNetworkStateBroadcastReceiver();
            notifyCocosLoadListeners();
            // Replays the cached state, because network callbacks before this point were not
            // forwarded to native code.
            if (mHasInternetConnection) {
                notifyNetWorkConnected();
            } else {
                notifyNetWorkDisConnected();
            }
            if (Platform.getApiInstance() != null) {
                Platform.getApiInstance().silentSignIn();
            }
            CrossPromotionGameInstalledEvent();
            handleReturnedDayEvent();
            // The EEA flag prefers the saved "is_location_in_EAA" preference. Without it, the flag
            // is derived from getUserCountry through CompatUtils.
            if (!sAdsModule.getIsLocationSaved()) {
                SharedPreferences preferences = AdsModule.sBridge.getSharedPreferncesInstance();
                if (preferences != null && preferences.contains("is_location_in_EAA")) {
                    boolean is_user_from_eu = preferences.getBoolean("is_location_in_EAA", false);
                    AdsCppManager.setUserInEea(is_user_from_eu);
                } else {
                    String country = getUserCountry();
                    boolean is_user_from_eu = CompatUtils.checkIfUserFromEAA(country);
                    AdsCppManager.setUserInEea(is_user_from_eu);
                }
            }
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(_activity);
            if (null != mPrefs) {
                SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
                if (null != mPrefsEditor) {
                    // Marks cross-promotion install events as active in the default preferences.
                    mPrefsEditor.putBoolean("cp installed event active", true);
                    mPrefsEditor.apply();
                }
            }
        }
    }

    /**
     * Static entry point that delegates to the current instance through _activity.
     * termsAndConditionsClicked and rateUsClicked work the same way.
     */
    public static void privacyAndPolicyClicked() {
        _activity._privacyAndPolicyClicked();
    }

    public static void rateUsClicked() {
        _activity._rateUsClicked();
    }

    /**
     * Listens for connectivity broadcasts. The detector is given this activity as its
     * OnNetWorkStateChanged listener, so changes arrive in onNetWorkConnected and
     * onNetWorkDisconnected.
     */
    private void registerNetworkStateBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetWorkStateReceiver = new NetworkSwitchDetector(this);
        registerReceiver(mNetWorkStateReceiver, intentFilter);
    }

    /**
     * Persists the flag under "logging_enabled" and applies it to Logger. onCreate reads the same
     * key at the next launch to turn on cross-promotion logging.
     */
    public static void setJavaLogFlagEnable(boolean shouldEnable) {
        Log.i("studioqalogs", String.format(Locale.getDefault(), "Log Flag was set to %b", shouldEnable));
        SharedPreferncesManager.setBool("logging_enabled", shouldEnable, false);
        Logger.setJavaLogFlagEnable(shouldEnable);
    }

    /**
     * Show alert dialog for all users that have old webview version and they pass the conditions for getting it
     */
    private void showAlertDialogForOldWebView() {
        int sessionCount = SharedPreferncesManager.getInt(SESSION_COUNT, 0);
        Logger.logmsg("web_view_alert", "Session count for this game is [%d]", sessionCount);

        int showDialogSessionCountMod = RemoteConfigManger.getInstance().getShowWebDialogEachSession();
        Logger.logmsg("web_view_alert", "Remote config session count value is [%d]", showDialogSessionCountMod);

        // Shows the dialog only on sessions whose count divides evenly by the remote value. With a
        // value of 3, a count of 6 continues (6 % 3 == 0) and a count of 7 returns here.
        boolean shouldShowDialog = sessionCount % showDialogSessionCountMod == 0;
        if (shouldShowDialog) {
            Logger.logmsg("web_view_alert", "Logic decision is to show dialog if the web view version is low", showDialogSessionCountMod);
        } else {
            Logger.logmsg("web_view_alert", "Logic decision is not to show dialog because it's not the right session number");
            return;
        }

        PackageInfo webViewPackageInfo = null;
        int versionCode = 0;
        try {
            // API 26 and above read the web view package's version name. Older levels create a
            // WebView and parse the Chrome major version from its user agent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webViewPackageInfo = WebView.getCurrentWebViewPackage();
                versionCode = getMajorVersionNumberFromName(webViewPackageInfo.versionName);
                Logger.logmsg("web_view_alert", "For API 26 and above - Webview package version code is [%d]", versionCode);
            } else {
                WebView w = new WebView(getApplicationContext());
                String userAgent = w.getSettings().getUserAgentString();
                versionCode = getMajorVersionNumberFromUserAgentString(userAgent);
                Logger.logmsg("web_view_alert", "For API 25 and below - Webview package version code is [%d]", versionCode);
            }
        } catch (Exception e) {
            Logger.logmsg("web_view_alert", "Could not get webview package info");
        }

        // A 0 means the lookup failed or found no number, so no dialog is shown.
        if (versionCode != 0) {
            Logger.logmsg("web_view_alert", "Webview package version code is [%d]", versionCode);
            // Major versions up to and including the threshold get the dialog: 91 shows it, 92
            // does not.
            if (versionCode <= WEB_VIEW_VERSION_THRESHOLD) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog cannot be cancelled, so it closes only through SURE or NO.
                        // SURE opens the store entry for the system web view package, falling back
                        // to the web page when no store app is present.
                        new AlertDialog.Builder(BubbleShooterOriginal.this)
                                .setTitle("Update Android System WebView")
                                .setMessage("The Android System WebView installed\non your device is out of date\nand may cause the app to be unstable.\nUpdate it now?")
                                .setPositiveButton("SURE", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (DialogInterface.BUTTON_POSITIVE == which) {
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_ANDROID_WEBVIEW_PACKAGE_NAME)));
                                            } catch (ActivityNotFoundException e) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_ANDROID_WEBVIEW_PACKAGE_NAME)));
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton("NO", null)
                                .setIcon(R.drawable.ic_launcher)
                                .setCancelable(false)
                                .show();
                        // Set right after show() is called, whichever button the user later picks.
                        SharedPreferncesManager.setBool(SHARED_PREF_KEY_SHOWN_ALERT_WEB_VIEW, true);
                    }
                });
            }

        } else {
            Logger.logmsg("web_view_alert", "webViewPackageInfo info is null");
        }
    }

    public static void termsAndConditionsClicked() {
        _activity._termsAndConditionsClicked();
    }

    public static native void callBackInstalledAPK(String pkgName);

    public static native void callBackReturnedDayEvent(int numOfDays);

    public static native void notifyNetWorkConnected();

    public static native void notifyNetWorkDisConnected();

    @Override
    public void adDissmissed(PromotionalAd promotion) {
    }

    /**
     * Registers a receiver for newly installed packages and forwards each package name to native
     * code. Before that, it replays and clears a name saved earlier. Only the latest undelivered
     * name is kept, because each save overwrites the "installed apk" entry.
     */
    public void CrossPromotionGameInstalledEvent() {
        // Init receiver for installed packages.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // For a "package:a.b.c" data URI, the scheme-specific part is "a.b.c".
                String installedPackage = intent.getData().getEncodedSchemeSpecificPart();
                try {
                    callBackInstalledAPK(installedPackage);
                } catch (UnsatisfiedLinkError e) {
                    // Stored only when cocos could not take it, for the replay at a later load.
                    SharedPreferences prefs = _activity.getSharedPreferences("Purchases_Log", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("installed apk", installedPackage);
                    editor.commit();
                }
            }
        };

        SharedPreferences prefs = _activity.getSharedPreferences("Purchases_Log", Context.MODE_PRIVATE);
        // A stored name means an earlier native call failed. It is cleared only after the call
        // succeeds, so a failure here leaves it for a later try.
        if (!prefs.getString("installed apk", "").equals("")) {
            try {
                String installedPackage = prefs.getString("installed apk", "");
                if (!installedPackage.equals("")) {
                    callBackInstalledAPK(installedPackage);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("installed apk", "");
                    editor.commit();
                }
            } catch (UnsatisfiedLinkError e) {
                //cocos does not initialize yet.
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        registerReceiver(br, filter);
    }

    /**
     * Opens the store page for this app on the UI thread.
     */
    public void _rateUsClicked() {
        try {
            _activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Cross promotion is told before the app leaves for the store.
                    CrossPromotion.nativeOpened();
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                    try {
                        rateIntent.setData(Uri.parse(M_RATE_LINK));
                        startActivityForResult(rateIntent, 100);
                    } catch (ActivityNotFoundException e) {
                        // No store app, fall back to the web page
                        rateIntent.setData(Uri.parse(M_RATE_LINK_HTTP));
                        startActivityForResult(rateIntent, 100);
                    }
                }
            });
        } catch (ActivityNotFoundException e) {
            // ignore
        }
    }

    /**
     * Forwards every result to the update manager and the ad module, to the platform API when one
     * exists, and to the Facebook callback manager when data is present. The superclass call comes
     * last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UpdateManager.getInstance().onActivityResult(requestCode, resultCode, data);
        sAdsModule.onActivityResult(requestCode);
        if (Platform.getApiInstance() != null) {
            Platform.getApiInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (null != callbackManager && null != data) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The ad module gets the first chance. When it returns true, the press is consumed and the
        // default back handling is skipped.
        if (!sAdsModule.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is not the task root, it returns right after super. None of the set-up
        // below runs, and _activity keeps its earlier value.
        if (!isTaskRoot()) {
            return;
        }
        _activity = this;
        Platform.createApiInstance(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // onCreate already runs on the UI thread, so runOnUiThread executes this body at once.
        // That is why mActivityContentView is set before AdsModule and the fallback timer use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activateAccelerator();
                mActivityContentView = (ViewGroup) getGLSurfaceView().getRootView();
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FacebookSdk.sdkInitialize(_activity.getApplicationContext(), new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                _activity.facebook = new Facebook();
            }
        });

        // Purchases, analytics and the Facebook callback manager are created here, before the ad
        // module and the engine load.
        inapp = new InAppPurchases(this);

        _AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();
        _FireBaseAnalytics = new FireBaseAnalytics();
        if (_FireBaseAnalytics.isEnabled()) {
            _FireBaseAnalytics.initSdk(this);
        }

        callbackManager = CallbackManager.Factory.create();

        // check the cache size of the clean dir
        DataCleaner.getInstance().checkCacheSize();

        BridgeInterfaceMethods bridge = new BridgeInterfaceMethods();
        bridge.getSharedPreferncesInstance();
        // The ad module must exist before initRemoteConfig and createAdsOnFireBaseFetchFailed,
        // since both call initializeAds on it.
        sAdsModule = new AdsModule(_activity, mActivityContentView, bridge);
        AdsCppManager.setAdsModule(sAdsModule);
        // Ads get initialized either when the remote config fetch completes
        // or after a fixed delay, whichever comes first.
        RemoteConfigManger.getInstance(bridge);
        initRemoteConfig(bridge);
        createAdsOnFireBaseFetchFailed();
        CrossPromotion.initCrossPromotion(_activity);
        if (SharedPreferncesManager.getBool("logging_enabled", false)) {
            CrossPromotion.getInstance().setJavaLoggingEnabled();
        }
        Notifications.InitNotificationData(getIntent());
        nativeSound = new NativeSound(this);
        // Engine loading starts here. Its completion runs onCocosLoaded, which depends on the
        // objects created above.
        loadCocos2dx();

        // Counts one session per task-root creation. The web view dialog reads this count.
        SharedPreferncesManager.setInt(SESSION_COUNT, 1 + SharedPreferncesManager.getInt(SESSION_COUNT, 0));
    }

    @Override
    protected void onDestroy() {
        // Releases the ad module and the two receivers. Each receiver is only non-null after
        // onCocosLoaded created it.
        if (sAdsModule != null) {
            sAdsModule.onDestroy(this);
        }
        if (br != null) {
            unregisterReceiver(br);
        }
        if (mNetWorkStateReceiver != null) {
            unregisterReceiver(mNetWorkStateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetWorkConnected() {
        // Records the state and forwards it only after the engine has loaded. Before that,
        // onCocosLoaded replays the cached value.
        mHasInternetConnection = true;
        if (mOnCocosLoadedFinished.get()) {
            notifyNetWorkConnected();
        }
    }

    @Override
    public void onNetWorkDisconnected() {
        mHasInternetConnection = false;
        if (mOnCocosLoadedFinished.get()) {
            notifyNetWorkDisConnected();
        }
    }

    @Override
    protected void onPause() {
        // The ad module is paused before the superclass, while onResume below resumes it before
        // the superclass.
        sAdsModule.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        sAdsModule.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop forward to the ad module after the superclass call. onStop also tells
        // InAppPurchases.
        sAdsModule.onStart(_activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sAdsModule.onStop(_activity);
        InAppPurchases.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the navigation bar again when focus returns, but only when the device is unlocked
        // and awake.
        if (hasFocus && !isDeviceLocked() && !isDeviceAsleep()) {
            hideNavigationBar();
        }
    }

    /**
     * If loading has already finished, the listener is called at once. It is stored either way,
     * and stored listeners are called when onCocosLoaded first runs its body.
     */
    public void addOnCocosLoadListener(OnCocosLoadListener listener) {
        if (mOnCocosLoadedFinished.get()) {
            listener.onCocosLoaded();
        }
        if (null == mOnCocosLoadListeners) {
            mOnCocosLoadListeners = new HashSet<>();
        }
        mOnCocosLoadListeners.add(listener);
    }

    /**
     * Density factor of the display metrics, the ratio between physical pixels and
     * density-independent pixels.
     */
    public float getDensityFactor() {
        return _activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Decor view size in pixels. It reads 0 until the window has been laid out.
     */
    public int getScreenHeight() {
        return getWindow().getDecorView().getHeight();
    }

    public int getScreenWidth() {
        return getWindow().getDecorView().getWidth();
    }

    /**
     * Only on API 29 and above: reads each immersive flag constant from View by reflection, ORs
     * them together, and sets the result on the decor view through reflection. Only
     * NullPointerException is caught and logged.
     */
    public void hideNavigationBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                int uiOptions = 0;
                uiOptions |= (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                uiOptions |= (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                uiOptions |= (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                uiOptions |= (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
                uiOptions |= (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                uiOptions |= (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");

                Cocos2dxReflectionHelper.invokeInstanceMethod(getWindow().getDecorView(),
                        "setSystemUiVisibility",
                        new Class[]{Integer.TYPE},
                        new Object[]{uiOptions});
            } catch (NullPointerException e) {
                Log.e("studioQa", "hideVirtualButton", e);
            }
        }
    }

    /**
     * True only for ConnectionResult.SUCCESS. Any other status, such as a missing or outdated
     * service, gives false.
     */
    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(_activity);
        return status == ConnectionResult.SUCCESS;
    }
}
