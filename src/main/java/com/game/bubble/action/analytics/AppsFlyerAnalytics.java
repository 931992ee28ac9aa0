/*
 * Sends a Play purchase to AppsFlyer for receipt validation and routes the verdict back into the
 * purchase flow. verifyDeveloperPayloadByAppsFlyer stores the purchase in a static field, then
 * starts validation with the app's public key, the purchase's signature and JSON, and the local
 * price and currency of its first SKU. The listener that checkAppsflyerValidationCallBack
 * registers is the only path by which the verdict reaches InAppPurchases. That listener reports OK
 * or ERROR for whatever purchase the field holds when it answers.
 */
package com.game.bubble.action.analytics;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.game.bubble.action.R;
import com.game.bubble.action.main.BubbleShooterOriginal;
import com.game.bubble.action.outsource.InAppPurchases;

import java.util.HashMap;

/**
 * AppsFlyer purchase validation. Its answer goes back to InAppPurchases as an APPSFLYER_VERIFY
 * response for the purchase being validated.
 */
public class AppsFlyerAnalytics {

    private static AppsFlyerAnalytics _instance;
    /**
     * Shared by every call and read by both listener callbacks; it holds only the latest purchase
     * passed in, so a second validation started before the first answers makes both answers name
     * the second purchase.
     */
    private static Purchase _purchaseToValidate;

    public static synchronized AppsFlyerAnalytics getInstance() {
        if (_instance == null) {
            _instance = new AppsFlyerAnalytics();
        }
        return _instance;
    }

    public boolean isEnabled() {
        return BubbleShooterOriginal._activity.getResources().getBoolean(R.bool.appsflyer_enabled);
    }

    public void checkAppsflyerValidationCallBack() {
        AppsFlyerLib.getInstance().registerValidatorListener(BubbleShooterOriginal._activity, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                InAppPurchases.handlePurchaseResponse(BillingClient.BillingResponseCode.OK,
                        InAppPurchases.FLOW_TYPE.APPSFLYER_VERIFY, _purchaseToValidate, null);
            }

            @Override
            public void onValidateInAppFailure(String error) {
                InAppPurchases.handlePurchaseResponse(BillingClient.BillingResponseCode.ERROR,
                        InAppPurchases.FLOW_TYPE.APPSFLYER_VERIFY, _purchaseToValidate, null);
            }
        });
    }

    public static void verifyDeveloperPayloadByAppsFlyer(Purchase purchase) {
        _purchaseToValidate = purchase;
        // Only the first SKU's price is reported; a purchase with an empty SKU list makes get(0)
        // throw before validation starts.
        String sku = purchase.getSkus().get(0);
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(BubbleShooterOriginal._activity,
                InAppPurchases.base64EncodedPublicKey, purchase.getSignature(), purchase.getOriginalJson(),
                InAppPurchases.GetLocalePriceBySku(sku), InAppPurchases.GetCurrency(), new HashMap<>());
    }
}
