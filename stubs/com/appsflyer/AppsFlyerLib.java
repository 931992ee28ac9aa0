// Stand-in for the AppsFlyer SDK (no AppsFlyer server here): purchase validation always refuses,
// so the purchase check stays in force.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private AppsFlyerInAppPurchaseValidatorListener mValidatorListener;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        mValidatorListener = listener;
    }

    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, Map<String, String> additionalParameters) {
        Log.i("AppsFlyerLib", "validate " + purchaseData + " " + price + " " + currency);
        // Always reports failure without contacting any server, unlike the SDK, which validates
        // the purchase remotely before calling back.
        if (mValidatorListener != null) {
            mValidatorListener.onValidateInAppFailure("no validation server");
        }
    }
}
