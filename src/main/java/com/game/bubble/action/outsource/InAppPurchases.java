/*
 * Connects the game's native C++ layer to the Play Billing client: it buys in-app items, restores
 * owned ones and reports each outcome through the native callBackOnPurchase. The constructor
 * registers AppsFlyer validation, builds the item-id-to-SKU table, creates the purchase listener
 * and starts the billing connection; once setup succeeds, product details are queried and cached
 * for Buy and the price getters. A purchase runs Buy, launchThePurchaseFlow, onPurchasesUpdated,
 * then verifyPurchase, which consumes the token and routes the result through
 * handlePurchaseResponse, optionally via AppsFlyer, to onPurchaseSuccessAfterVerify. All state is
 * static and shared; needToResponseToCpp marks an open purchase popup that still owes the native
 * side an answer.
 */
package com.game.bubble.action.outsource;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.game.bubble.action.R;
import com.game.bubble.action.analytics.AppsFlyerAnalytics;
import com.game.bubble.action.main.BubbleShooterOriginal;
import com.ilyon.crosspromotion.CrossPromotion;
import com.ilyon.global_module.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The native side calls the static entry points, but the constructor must run first because it
 * assigns items, needToResponseToCpp and billingClient, which those entry points dereference.
 */
public class InAppPurchases {

    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * These static initializers read resources through BubbleShooterOriginal._activity when the
     * class loads, so that activity must already be set before anything touches this class.
     */
    public static String starter_pack_discount_id = BubbleShooterOriginal._activity.getResources()
            .getString(R.string.starter_pack_discount_id);
    public static Integer starter_pack_coins_amount = BubbleShooterOriginal._activity.getResources()
            .getInteger(R.integer.starter_pack_coins_amount);
    public static Integer starter_pack_discount_percentage = BubbleShooterOriginal._activity.getResources()
            .getInteger(R.integer.starter_pack_discount_percentage);
    public static Integer starter_pack_timing = BubbleShooterOriginal._activity.getResources()
            .getInteger(R.integer.starter_pack_timing);

    /**
     * Item ids shared with the native side; only ids placed in items have a SKU, so an id without
     * one, such as CHALLENGE_SMALL, makes getSkuDetailsByItemId return null and Buy ends in
     * FAILER.
     */
    public static final Integer NO_ADS_ID = 22;
    public static final Integer CHALLENGE_XSMALL = 36;
    public static final Integer CHALLENGE_SMALL = 37;
    public static final Integer CHALLENGE_BIG = 38;
    public static final Integer CHALLENGE_XBIG = 39;
    public static final Integer CLAS_EXTRA_MOVES = 27;
    public static final Integer ARCEDXTRAMOVES = 40;
    public static final Integer BEGINNER_BUNDLE = 48;
    public static final Integer SHOOTER_BUNDLE = 49;
    public static final Integer SUPER_BUNDLE = 50;
    public static final Integer MEGA_BUNDLE = 51;
    public static final Integer GIANT_BUNDLE = 52;
    public static final Integer LEGEND_BUNDLE = 53;
    public static final Integer MINI_COIN_PACK = 54;
    public static final Integer SMALL_COIN_PACK = 55;
    public static final Integer MEDIUM_COIN_PACK = 56;
    public static final Integer LARGE_COIN_PACK = 57;
    public static final Integer HUGE_COIN_PACK = 58;
    public static final Integer XL_COIN_PACK = 59;

    public static Activity _activity = null;

    /**
     * Set true only when billing setup returns OK and false on disconnect; while false,
     * launchThePurchaseFlow reports FAILER and RestorePurchases reports RESTORE_FAILED.
     */
    public static Boolean clientIsConnected = false;

    /**
     * Prefix joined with "30coins" to form the SKU of item 10.
     */
    private static String bundleId = "bundle";

    private static BillingClient billingClient;

    //AppsFlyer related
    public static AppsFlyerAnalytics _AppsFlyerAnalytics = null;
    /**
     * Filled by initStructures and sent as the query list by loadProducts; a SKU missing here
     * never gets details and cannot be bought or priced.
     */
    List<String> skuList = null;
    /**
     * Starts empty and is filled asynchronously by loadProducts, so any lookup before the query
     * returns yields null, "Buy" as the price, and a failed purchase.
     */
    static List<SkuDetails> skuDetailsList = null;

    /**
     * Maps native item id to SKU; getItemName reads it forward and getItemIdByItemName scans it in
     * reverse to tell the native side which item a purchase was.
     */
    public static ConcurrentHashMap<Integer, String> items;

    /**
     * Taken from the first returned product detail; stays empty until details load.
     */
    private static String currencyCode = "";

    /**
     * True from a successful billing launch until the next call to purchaseCallBackToCpp passes
     * its filter, so onStop can tell whether the popup was left unanswered.
     */
    public static AtomicBoolean needToResponseToCpp;

    /**
     * Serialises native callbacks so clearing the owed-answer flag and calling into C++ happen
     * together.
     */
    private static final Object lockCppCallBacks = new Object();

    /**
     * Receives the item id (0 on failure or cancel), a RESPONSE_TO_CPP status, the purchase token
     * in the orderId slot, and the SKU.
     */
    public static native void callBackOnPurchase(int itemsAmount, int responseToCPP, String orderId, String sku);

    public static native void callBackRestorePurchases(boolean restorePurchasesOn);

    /**
     * SKU of the latest purchase callback; when non-empty it limits RestorePurchases(false) to
     * that one SKU, and RestorePurchases(true) clears it.
     */
    private static String lastPurchaseSKU = "";
    /**
     * Number of owned purchases found by the current restore; each failed consume counts it down
     * and reaching zero sends a single RESTORE_FAILED.
     */
    private static int restoreItemsAmount = 0;

    /**
     * Names the stage that calls handlePurchaseResponse, since the same billing code means
     * different things at different stages.
     */
    @IntDef({FLOW_TYPE.LAUNCHING_BILLING, FLOW_TYPE.PURCHASE_CALLBACK, FLOW_TYPE.VERIFIY_PURCHASE, FLOW_TYPE.APPSFLYER_VERIFY, FLOW_TYPE.RESTORE_PURCHASE})
    public @interface FLOW_TYPE {
        int LAUNCHING_BILLING = 0;
        int PURCHASE_CALLBACK = 1;
        int VERIFIY_PURCHASE = 2;
        int APPSFLYER_VERIFY = 3;
        int RESTORE_PURCHASE = 4;
    }


    /**
     * Statuses sent to native code; FAILER, CANCEL and RESTORE_FAILED go out without item data,
     * while SUCCESS and RESTORE_SUCCEED need an id, a token and a SKU.
     */
    @IntDef({RESPONSE_TO_CPP.FAILER, RESPONSE_TO_CPP.CANCEL, RESPONSE_TO_CPP.SUCCESS, RESPONSE_TO_CPP.RESTORE_SUCCEED, RESPONSE_TO_CPP.RESTORE_FAILED})
    public @interface RESPONSE_TO_CPP {
        int FAILER = 1;
        int CANCEL = 2;
        int SUCCESS = 3;
        int RESTORE_SUCCEED = 4;
        int RESTORE_FAILED = 5;
    }

    /**
     * Used only for log text; any value outside the five statuses yields "ERROR".
     */
    static String getStatusAsStr(int res){
        switch (res){
            case RESPONSE_TO_CPP.FAILER:
                return "FAILER";
            case RESPONSE_TO_CPP.CANCEL:
                return "CANCEL";
            case RESPONSE_TO_CPP.SUCCESS:
                return "SUCCESS";
            case RESPONSE_TO_CPP.RESTORE_SUCCEED:
                return "RESTORE_SUCCEED";
            case RESPONSE_TO_CPP.RESTORE_FAILED:
                return "RESTORE_FAILED";
        }
        return "ERROR";
    }

    /**
     * The order matters: the flag exists before any billing callback can touch it, the structures
     * exist before setup success calls loadProducts, and the listener exists before the client
     * builder takes it.
     */
    public InAppPurchases(Activity activity) {
        _activity = activity;
        needToResponseToCpp = new AtomicBoolean(false);

        initAppsflyerForBilling();

        initStructures();

        initPurchasesUpdatedListener();

        initBillingClient();

    }
    private PurchasesUpdatedListener purchasesUpdatedListener;



    /**
     * items and skuList must list the same SKUs: a SKU only in items never gets details, and one
     * only in skuList cannot be mapped back, so getItemIdByItemName returns -1.
     */
    private void initStructures() {
        items = new ConcurrentHashMap<>();

        // Ids 17 and 10 are given as literals; 17 takes the starter pack SKU read from resources.
        items.put(17, starter_pack_discount_id);
        items.put(10, bundleId+"30coins");
        items.put(NO_ADS_ID, "noads.bundle.premium");
        items.put(BEGINNER_BUNDLE, "beginners_bundle_android");
        items.put(SHOOTER_BUNDLE, "shooter_bundle_android");
        items.put(SUPER_BUNDLE, "super_bundle_android");
        items.put(MEGA_BUNDLE, "mega_bundle_android");
        items.put(GIANT_BUNDLE, "giant_bundle_android");
        items.put(LEGEND_BUNDLE, "legend_bundle_android");
        items.put(MINI_COIN_PACK, "mini_coin_pack_android");
        items.put(SMALL_COIN_PACK, "small_coin_pack_android");
        items.put(MEDIUM_COIN_PACK, "medium_coin_pack_android");
        items.put(LARGE_COIN_PACK, "large_coin_pack_android");
        items.put(HUGE_COIN_PACK, "huge_coin_pack_android");
        items.put(XL_COIN_PACK, "xl_coin_pack_android");

        skuList = new ArrayList<>();
        skuList.add(starter_pack_discount_id);
        skuList.add(bundleId+"30coins");
        skuList.add("noads.bundle.premium");
        skuList.add("beginners_bundle_android");
        skuList.add("shooter_bundle_android");
        skuList.add("super_bundle_android");
        skuList.add("mega_bundle_android");
        skuList.add("giant_bundle_android");
        skuList.add("legend_bundle_android");
        skuList.add("mini_coin_pack_android");
        skuList.add("small_coin_pack_android");
        skuList.add("medium_coin_pack_android");
        skuList.add("large_coin_pack_android");
        skuList.add("huge_coin_pack_android");
        skuList.add("xl_coin_pack_android");
        skuDetailsList = new ArrayList<>();
    }

    /**
     * Validation callbacks are registered only when AppsFlyer is enabled; the same isEnabled check
     * later decides whether a consumed purchase is sent to AppsFlyer for verification.
     */
    private void initAppsflyerForBilling() {
        _AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();
        if (_AppsFlyerAnalytics.isEnabled()) {
            _AppsFlyerAnalytics.checkAppsflyerValidationCallBack();
        }
    }

    private void initPurchasesUpdatedListener() {
        purchasesUpdatedListener = new PurchasesUpdatedListener() {

            // OK with a list sends nothing to C++ yet; each purchase is recorded and consumed, and
            // success is reported only after the consume returns.
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- BillingClient.BillingResponseCode.OK");
                    // if the return status is success , goes inside
                    handlePurchaseResponse(BillingClient.BillingResponseCode.OK, FLOW_TYPE.PURCHASE_CALLBACK, null,null);

                    // goes over to get the essential data
                    for (Purchase purchase : purchases) {
                        // Only the first SKU of each purchase is used, here and throughout the
                        // class.
                        lastPurchaseSKU = purchase.getSkus().get(0);
                        Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- BillingClient.BillingResponseCode.OK");

                       verifyPurchase(purchase, null);
                    }
                } else if (purchases != null) {
                    // Any other code with a list yields one response per purchase, so
                    // ITEM_ALREADY_OWNED triggers a restore limited to the SKU recorded just
                    // above.
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- purchases != null");

                    //Handle any other error codes.
                    for (Purchase purchase : purchases) {
                        lastPurchaseSKU = purchase.getSkus().get(0);
                        handlePurchaseResponse(billingResult.getResponseCode(), FLOW_TYPE.PURCHASE_CALLBACK, purchase,null);
                    }
                } else {
                    // Handle null purchases
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "initPurchasesUpdatedListener- purchases == null");
                    // No list, for example USER_CANCELED, is mapped straight to the native answer,
                    // here CANCEL.
                    handlePurchaseResponse(billingResult.getResponseCode(), FLOW_TYPE.PURCHASE_CALLBACK, null, null);
                }
            }
        };
    }



    /**
     * Pending purchases are enabled on the client; startConnection returns at once and the outcome
     * arrives in the listener below.
     */
    private void initBillingClient() {
        billingClient = BillingClient.newBuilder(_activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        // Prepare to load inventory
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                clientIsConnected = false;
                Logger.logmsg("INAPP->onBillingServiceDisconnected", "clientIsConnected = false");
            }

            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                // Any setup code other than OK leaves clientIsConnected false and the product list
                // empty.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // query for our items
                    clientIsConnected = true;
                    Logger.logmsg("INAPP->onBillingServiceDisconnected", "clientIsConnected = true");
                    loadProducts();
                }
            }
        });
    }

    /**
     * Reverse lookup by linear scan over the map; returns -1 when no entry holds itemName.
     */
    private static int getItemIdByItemName(String itemName) {
        for (int id : items.keySet()) {
            if (items.get(id).equals(itemName)) {
                return id;
            }
        }
        return -1;
    }

    private static String getItemName(int itemId) {
        return items.get(itemId);
    }

    /**
     * The lookup and launch are posted to the UI thread of BubbleShooterOriginal._activity, since
     * launchBillingFlow is given an activity to show its popup on.
     */
    public static void Buy(int itemId) {
        // called from the C++ side with the item id selected by the user;
        // looks up the details of that item and launches its purchase popup
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                launchThePurchaseFlow(getSkuDetailsByItemId(itemId));
            }
        });
    }


    /**
     * Returns null when details are not loaded yet or the id has no SKU; launchThePurchaseFlow
     * treats null as a failed launch.
     */
    @Nullable
    private static SkuDetails getSkuDetailsByItemId(int itemId) {
        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
            return null;
        }
        //get the item name which is the sku
        String sku = getItemName(itemId);
        for (SkuDetails d : skuDetailsList) {
            // find the sku we want
            if (d.getSku().equals(sku)) {
                return d;
            }
        }

        return null;
    }

    // query details about all products for sales
    private void loadProducts() {

        // All SKUs are queried as one-time INAPP products; the response code is not checked, only
        // whether a non-empty list came back.
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP);
        if (billingClient != null) {
            billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                // Results are appended to the static list, so lookups that scan it
                                // return the first matching entry.
                                InAppPurchases.skuDetailsList.addAll(skuDetailsList);
                                InAppPurchases.currencyCode = skuDetailsList.get(0).getPriceCurrencyCode();
                            }
                        }
                    });
        }
    }

    /**
     * Null details or no connection report FAILER at once; otherwise the launch result decides,
     * and the actual purchase outcome arrives later in onPurchasesUpdated.
     */
    public static void launchThePurchaseFlow(@Nullable SkuDetails skuDetails) {
        //check not null and if connected
        if (skuDetails != null && clientIsConnected) {
            // start buy flow
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

            // Called just before the billing popup is opened.
            CrossPromotion.nativeOpened();
            // This code only tells whether the popup could be shown; an OK here makes
            // handlePurchaseResponse mark an answer as owed.
            int responseCode = billingClient.launchBillingFlow(_activity, billingFlowParams).getResponseCode();

            Logger.logmsg("INAPP->LAUNCHING_BILLING", "launchThePurchaseFlow");
            handlePurchaseResponse(responseCode, FLOW_TYPE.LAUNCHING_BILLING, null, null);

        } else {
            handlePurchaseResponse(BillingClient.BillingResponseCode.ERROR, FLOW_TYPE.LAUNCHING_BILLING, null, null);
            Logger.logmsg("INAPP->LAUNCHING_BILLING", "launchThePurchaseFlow-ERROR");
        }
    }

    /**
     * If a popup was opened and no answer has been sent, sends CANCEL; compareAndSet makes sure
     * only one caller sends it.
     */
    public static void onStop() {

        if (needToResponseToCpp.compareAndSet(true,false)){
            Logger.logmsg("INAPP->LAUNCHING_BILLING", "onStop");
            purchaseCallBackToCpp(0, RESPONSE_TO_CPP.CANCEL, "", "");
        }
    }


    /**
     * Restores every owned purchase, not just the last one bought.
     */
    public static void RestorePurchases() {

        RestorePurchases(true);
    }

    /**
     * With allItems false the lastPurchaseSKU filter stays, so after ITEM_ALREADY_OWNED only that
     * SKU is consumed again; each matching owned purchase is consumed by verifyPurchase and
     * reported as RESTORE_SUCCEED on success.
     */
    public static void RestorePurchases(boolean allItems) {
        boolean restoreWasFail=true;
        if (billingClient != null && clientIsConnected) {
            restoreItemsAmount=0;
            if (!allItems){
                Logger.logmsg("INAPP->RestorePurchases", "RestorePurchases lastPurchaseSKU " + lastPurchaseSKU);
            }
            else {
                lastPurchaseSKU="";
                Logger.logmsg("INAPP->RestorePurchases", "RestorePurchases allItems");
            }
            // Reads owned INAPP purchases from the client's local query rather than waiting on a
            // listener.
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchasesList = result.getPurchasesList();
            // An empty list, like a missing connection, leaves restoreWasFail true and ends in
            // RESTORE_FAILED.
            if (purchasesList.size() != 0) {
                restoreWasFail=false;
                restoreItemsAmount = purchasesList.size();
                for (Purchase purch : purchasesList) {
                    // An empty lastPurchaseSKU means no filter, so every owned purchase is
                    // restored.
                    if (lastPurchaseSKU != null && !lastPurchaseSKU.equals("")) {
                        if (!lastPurchaseSKU.equals(purch.getSkus().get(0))) {
                            Logger.logmsg("INAPP->RestorePurchases", "skipped restore for SKU " + purch.getSkus().get(0));
                            continue;
                        }
                    }

                    Logger.logmsg("INAPP->RestorePurchases", "restoring SKU " + purch.getSkus().get(0));

                    verifyPurchase(null, purch);

                }

            }
        }

        if (restoreWasFail) {
            handlePurchaseResponse(BillingClient.BillingResponseCode.DEVELOPER_ERROR, FLOW_TYPE.RESTORE_PURCHASE, null, null);
        }
    }

    /**
     * Returns the store's formatted price, or "Buy" while details are missing or the id is
     * unmapped.
     */
    public static String GetLocalePrice(int itemId) {

        SkuDetails inAppItem = getSkuDetailsByItemId(itemId);
        if (inAppItem != null) {
            return inAppItem.getPrice();
        }
        return "Buy";
    }

    /**
     * Same as GetLocalePrice but matched by SKU directly, with the same "Buy" fallback.
     */
    public static String GetLocalePriceBySku(String sku) {

       for (SkuDetails d : skuDetailsList) {
            // find the sku we want
            if (d != null && d.getSku().equals(sku)) {
                return d.getPrice();
            }
        }
        return "Buy";
    }

    /**
     * Empty string until loadProducts has stored a currency.
     */
    public static String GetCurrency() {
        return currencyCode;
    }

    /**
     * These three getters return resource values read once when the class loaded.
     */
    public static int GetStPackCoinsAmount() {
        return starter_pack_coins_amount;
    }

    public static int GetStPackPercentage() {
        return starter_pack_discount_percentage;
    }

    public static int GetStPackTiming() {
        return starter_pack_timing;
    }

    /**
     * Turns a billing code and the calling stage into the native answer; purchase is only used by
     * the verify stages and restorePurchase only by the restore stage.
     */
    public static void handlePurchaseResponse(int billingResultCode, @FLOW_TYPE int callerFlowType,
                                              @Nullable Purchase purchase, @Nullable Purchase restorePurchase) {
        switch (callerFlowType) {
            case FLOW_TYPE.LAUNCHING_BILLING:
                if (billingResultCode != BillingClient.BillingResponseCode.OK) {
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "FAILER");
                    purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");
                } else {
                    // the purchase popup is open, a response is now owed to the C++ side
                    needToResponseToCpp.set(true);
                    Logger.logmsg("INAPP->LAUNCHING_BILLING", "OK");
                }
                break;
            case FLOW_TYPE.PURCHASE_CALLBACK:

                switch (billingResultCode) {
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "FEATURE_NOT_SUPPORTED");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "SERVICE_DISCONNECTED");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    // Nothing is sent on OK here; the success goes out only after the consume and
                    // any AppsFlyer check.
                    case BillingClient.BillingResponseCode.OK:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "OK");
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "USER_CANCELED");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.CANCEL, "", "");
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        // Network connection is down
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "SERVICE_UNAVAILABLE");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "BILLING_UNAVAILABLE");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        // Requested product is not available for purchase
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "ITEM_UNAVAILABLE");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "DEVELOPER_ERROR");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "ERROR");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    // The flag is cleared without an answer because the restore below sends
                    // RESTORE_SUCCEED or RESTORE_FAILED instead.
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        needToResponseToCpp.set(false);
                        // Failure to purchase since item is already owned
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "ITEM_ALREADY_OWNED");
                        RestorePurchases(false);
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "SERVICE_TIMEOUT");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                    default:
                        // handle purchase default as FAILED
                        Logger.logmsg("INAPP->PURCHASE_CALLBACK", "default");
                        purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");
                        break;
                }
                break;
            //Check purchase
            case FLOW_TYPE.VERIFIY_PURCHASE:

                // If AppsFlyer is enabled the purchase goes to it for verification; otherwise
                // success is reported straight away.
                if (billingResultCode == BillingClient.BillingResponseCode.OK) {
                    Logger.logmsg("INAPP->VERIFIY_PURCHASE", "OK");

                    // communicate with AppsFlyer
                    if (_AppsFlyerAnalytics.isEnabled())
                        AppsFlyerAnalytics.verifyDeveloperPayloadByAppsFlyer(purchase);
                    else
                        onPurchaseSuccessAfterVerify(purchase, null);
                } else {
                    //Handle failure otherwise.
                    Logger.logmsg("INAPP->VERIFIY_PURCHASE", "NOT VERIFY");
                    purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");
                }
                break;

            // Result of the AppsFlyer verification, mapped like the consume result: OK reports
            // SUCCESS, anything else FAILER.
            case FLOW_TYPE.APPSFLYER_VERIFY:
                //update the state according to the response
                if (billingResultCode == BillingClient.BillingResponseCode.OK) {
                    Logger.logmsg("INAPP->APPSFLYER_VERIFY", "OK");
                    onPurchaseSuccessAfterVerify(purchase, null);
                } else {
                    //Handle failure otherwise.
                    Logger.logmsg("INAPP->APPSFLYER_VERIFY", "NOT VERIFY");
                    purchaseCallBackToCpp(0, RESPONSE_TO_CPP.FAILER, "", "");

                }
                break;
            // DEVELOPER_ERROR is the code this class uses for a whole failed restore, so it
            // becomes RESTORE_FAILED; other non-OK codes from one item's consume are only logged.
            case FLOW_TYPE.RESTORE_PURCHASE:
                if (billingResultCode == BillingClient.BillingResponseCode.OK) {
                    Logger.logmsg("INAPP->RESTORE_PURCHASE", "OK");

                    onPurchaseSuccessAfterVerify(null, restorePurchase);
                }else if (billingResultCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                    Logger.logmsg("INAPP->RESTORE_PURCHASE", "FAILER");
                    purchaseCallBackToCpp(0, RESPONSE_TO_CPP.RESTORE_FAILED, "", "");
                }else {
                    Logger.logmsg("INAPP->RESTORE_PURCHASE", "NOT OK");
                }
                break;
        }
    }


    /**
     * Maps the purchase's SKU back to its item id and sends the purchase token as orderID; with
     * both arguments null nothing is sent.
     */
    static void onPurchaseSuccessAfterVerify(Purchase purchase, Purchase restorePurchase) {
        if (purchase != null) {
            purchaseCallBackToCpp(getItemIdByItemName(purchase.getSkus().get(0)), RESPONSE_TO_CPP.SUCCESS,
                    purchase.getPurchaseToken(), purchase.getSkus().get(0));
        } else if (restorePurchase != null) {
            purchaseCallBackToCpp(getItemIdByItemName(restorePurchase.getSkus().get(0)), RESPONSE_TO_CPP.RESTORE_SUCCEED,
                    restorePurchase.getPurchaseToken(), restorePurchase.getSkus().get(0));
        }
    }


    // for the cpp code
    public static void purchaseCallBackToCpp(int productID, int status, String orderID, @Nullable String sku) {
        // check the callback is worth calling
        if (status < RESPONSE_TO_CPP.SUCCESS || status == RESPONSE_TO_CPP.RESTORE_FAILED || (productID != 0 && !TextUtils.isEmpty(orderID) && !TextUtils.isEmpty(sku))) {

            // Reached only when the check above passes: FAILER (1) and CANCEL (2) are below
            // SUCCESS (3) and go out as is, as does RESTORE_FAILED; SUCCESS and RESTORE_SUCCEED
            // need a non-zero id, token and SKU, otherwise they are dropped and the flag stays
            // set.
            synchronized (lockCppCallBacks) {
                needToResponseToCpp.set(false);
                Logger.logmsg("INAPP->purchaseCallBackToCpp ", "prod = " + productID + " status = " + getStatusAsStr(status) + " sku = " + sku);
                callBackOnPurchase(productID, status, orderID, sku);
            }
        }
    }


    /**
     * Consumes the purchase, which also lets the item be bought again, then routes the consume
     * result to VERIFIY_PURCHASE for a new purchase or RESTORE_PURCHASE when restorePurchase is
     * given.
     */
    public static void verifyPurchase(@Nullable Purchase purchase, @Nullable Purchase restorePurchase) {
        // does it have what to verify
        boolean isRestore = restorePurchase != null;

        // A normal purchase with no token returns without any answer to the native side.
        if (!isRestore && (purchase == null || purchase.getPurchaseToken() == null)) {
            return;
        }

        String purchaseToken;
        if (isRestore) {
            purchaseToken = restorePurchase.getPurchaseToken();
        } else {
            purchaseToken = purchase.getPurchaseToken();
        }

        String purchaseId;
        if (isRestore) {
            purchaseId = restorePurchase.getSkus().get(0);
        } else {
            purchaseId = purchase.getSkus().get(0);
        }

       Logger.logmsg("INAPP->RestorePurchases", "verifyPurchase purchase SKU" + purchaseId);

        ConsumeParams.Builder consumeParamsBuilder = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken);
        if (consumeParamsBuilder == null) {
            return;
        }
        ConsumeParams consumeParams = consumeParamsBuilder.build();

        // Chosen before the async call so the listener knows which stage to report under.
        int type = isRestore?FLOW_TYPE.RESTORE_PURCHASE:FLOW_TYPE.VERIFIY_PURCHASE;
        // The listener captures purchase, restorePurchase and purchaseId so each consume result is
        // reported for its own purchase.
        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(BillingResult consumeResult, String consumedToken) {
                Logger.logmsg("INAPP->RestorePurchases", "verifyPurchase onConsumeResponse SKU" + purchaseId);
                // A null result skips the normal report but still counts as a failed restore
                // below.
                if(consumeResult!=null) {handlePurchaseResponse(consumeResult.getResponseCode(), type, purchase, restorePurchase);}
                // report a failed restore once every pending restore has failed
                if (restoreItemsAmount>0)  {
                    // Successful consumes do not count down, so one success among failures never
                    // produces RESTORE_FAILED; with two owned items whose consumes both fail, the
                    // count goes 2, 1, 0 and RESTORE_FAILED is sent once.
                    if (consumeResult == null || consumeResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        restoreItemsAmount--;
                        if (restoreItemsAmount==0){
                            handlePurchaseResponse(BillingClient.BillingResponseCode.DEVELOPER_ERROR, FLOW_TYPE.RESTORE_PURCHASE, null, null);
                        }
                    }
                }

            }

        };

        // consumeAsync returns at once; the outcome reaches the native side only through the
        // listener above.
        if (consumeParams != null)
            billingClient.consumeAsync(consumeParams, consumeListener);

    }





}
