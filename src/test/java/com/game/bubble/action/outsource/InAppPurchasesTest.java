/*
 * Drives the in-app purchase code of a Robolectric-launched game activity against the stub billing
 * store, and checks the lines it sends back to the engine for prices, purchases, cancels, errors
 * and restores. Before each test, two products go on the static SHELF and the activity starts;
 * after each test, SHELF and OWNED are emptied. The stub store posts its answers to the main
 * looper, so callbacks() idles that looper, reads the logged callback lines and then clears the
 * log. That lets one test check several steps in turn. Some tests clear the static
 * clientIsConnected flag between calls to force the path with no connection.
 */
package com.game.bubble.action.outsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.game.bubble.action.R;
import com.game.bubble.action.analytics.AppsFlyerAnalytics;
import com.game.bubble.action.main.BubbleShooterOriginal;
import com.game.bubble.action.main.Launch;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchasesTest {
    /**
     * These are the expected lines for failure, cancel and failed restore: each has prod 0 and
     * nothing after "sku = ", the form the tests expect when no purchase is named.
     */
    private static final String FAILER = "prod = 0 status = FAILER sku = ";
    private static final String CANCEL = "prod = 0 status = CANCEL sku = ";
    private static final String RESTORE_FAILED = "prod = 0 status = RESTORE_FAILED sku = ";
    /**
     * Kept so tests can read the activity's resources and stop the activity partway through a
     * purchase.
     */
    private ActivityController<BubbleShooterOriginal> controller;

    @Before
    public void stockTheShelfAndStart() throws JSONException {
        // Only these two skus are on the shelf; xl_coin_pack_android is left off so tests can
        // check the price fallback and a failed buy.
        BillingClient.SHELF.add(product("noads.bundle.premium", "$2.99"));
        BillingClient.SHELF.add(product("mini_coin_pack_android", "$0.99"));
        controller = Launch.start(Launch.launcherIntent());
        // Drops the log lines written while launching, so the first callbacks() call sees only
        // what the test itself triggers.
        ShadowLog.clear();
    }

    @After
    public void emptyTheStore() {
        // SHELF and OWNED are static, so leaving them filled would carry products and purchases
        // into the next test.
        BillingClient.SHELF.clear();
        BillingClient.OWNED.clear();
    }

    private static SkuDetails product(String sku, String price) throws JSONException {
        // The JSON is built by plain concatenation, so sku and price must hold no quotes or
        // backslashes.
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"price\":\"" + price + "\",\"price_currency_code\":\"USD\"}");
    }

    private static Purchase purchase(String sku, String token) throws JSONException {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", "signature");
    }

    /** What purchaseCallBackToCpp sent to the engine, once the store's answers have come. */
    private static List<String> callbacks() {
        // Runs the store answers the stub has posted to the main looper, so callbacks caused by
        // those answers are logged before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = Launch.logs("INAPP->purchaseCallBackToCpp ");
        // Clearing means each call returns only the lines logged since the previous call.
        ShadowLog.clear();
        return sent;
    }

    @Test
    public void pricesComeFromTheStoreAndStarterPackFromResources() {
        // NO_ADS_ID takes its shelf price, $2.99, while XL_COIN_PACK, which is missing from the
        // shelf, is expected to fall back to the text "Buy".
        assertEquals("$2.99", InAppPurchases.GetLocalePrice(InAppPurchases.NO_ADS_ID));
        assertEquals("Buy", InAppPurchases.GetLocalePrice(InAppPurchases.XL_COIN_PACK));
        assertEquals("$0.99", InAppPurchases.GetLocalePriceBySku("mini_coin_pack_android"));
        assertEquals("Buy", InAppPurchases.GetLocalePriceBySku("xl_coin_pack_android"));
        assertEquals("USD", InAppPurchases.GetCurrency());
        Resources resources = controller.get().getResources();
        // The starter pack values are compared with the app's integer resources rather than fixed
        // numbers, so editing those resources doesn't break the test.
        assertEquals(resources.getInteger(R.integer.starter_pack_coins_amount), InAppPurchases.GetStPackCoinsAmount());
        assertEquals(resources.getInteger(R.integer.starter_pack_discount_percentage), InAppPurchases.GetStPackPercentage());
        assertEquals(resources.getInteger(R.integer.starter_pack_timing), InAppPurchases.GetStPackTiming());
    }

    @Test
    public void buyLaunchesTheStoreFlowWhichEndsUnpaid() {
        InAppPurchases.Buy(InAppPurchases.NO_ADS_ID);
        // The flag is expected to be set as soon as Buy returns, before the store answers, and
        // cleared once the stub's posted USER_CANCELED answer has run.
        assertTrue(InAppPurchases.needToResponseToCpp.get());

        assertEquals(List.of(CANCEL), callbacks());
        assertFalse(InAppPurchases.needToResponseToCpp.get());
    }

    @Test
    public void stopBeforeTheStoreAnswersCancels() {
        InAppPurchases.Buy(InAppPurchases.NO_ADS_ID);
        // Stopping before callbacks() idles the looper makes the stop happen before the store's
        // posted cancel answer runs.
        controller.stop();
        assertTrue(Launch.logs("INAPP->LAUNCHING_BILLING").contains("onStop"));
        assertEquals(CANCEL, callbacks().get(0));
    }

    @Test
    public void buyFailsForAnItemTheStoreLacksOrWithoutConnection() {
        // XL_COIN_PACK is not on the shelf, so this buy is expected to report a failure.
        InAppPurchases.Buy(InAppPurchases.XL_COIN_PACK);
        assertEquals(List.of(FAILER), callbacks());

        // With the flag cleared, Buy must fail without reaching the stub store, which would
        // otherwise log under its BillingClient tag; the earlier callbacks() call already cleared
        // the first buy's store logs.
        InAppPurchases.clientIsConnected = false;
        InAppPurchases.Buy(InAppPurchases.NO_ADS_ID);
        assertEquals(List.of(FAILER), callbacks());
        assertTrue(Launch.logs("BillingClient").isEmpty());
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() throws JSONException {
        // completePurchase posts an OK update carrying the purchase; the stub's consumeAsync
        // removes token-1 from OWNED, so OWNED ending empty shows the purchase was consumed.
        BillingClient.completePurchase(purchase("noads.bundle.premium", "token-1"));

        assertEquals(List.of("prod = 22 status = SUCCESS sku = noads.bundle.premium"), callbacks());
        assertTrue(BillingClient.OWNED.isEmpty());
    }

    @Test
    public void appsFlyerShipsOffAndItsRefusalFailsThePurchase() throws JSONException {
        // AppsFlyer is expected to be disabled, and the stub validator refuses every purchase, so
        // verifying one is expected to report a failure.
        assertFalse(AppsFlyerAnalytics.getInstance().isEnabled());
        AppsFlyerAnalytics.getInstance().checkAppsflyerValidationCallBack();

        AppsFlyerAnalytics.verifyDeveloperPayloadByAppsFlyer(purchase("noads.bundle.premium", "token-1"));

        assertEquals(List.of(FAILER), callbacks());
    }

    @Test
    public void eachErrorCodeGivesItsCallback() {
        // 99 is not one of the stub's defined codes, so the list also covers an unknown code,
        // which is expected to fail like the rest.
        int[] failing = {BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingResponseCode.SERVICE_DISCONNECTED,
                BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.BILLING_UNAVAILABLE,
                BillingResponseCode.ITEM_UNAVAILABLE, BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.ERROR,
                BillingResponseCode.SERVICE_TIMEOUT, 99};
        List<String> expected = new ArrayList<>();
        for (int code : failing) {
            InAppPurchases.handlePurchaseResponse(code, InAppPurchases.FLOW_TYPE.PURCHASE_CALLBACK, null, null);
            expected.add(FAILER);
        }
        // OK with no purchases is expected to send no callback, which is why expected gets no
        // entry for it; USER_CANCELED adds the single cancel.
        InAppPurchases.handlePurchaseResponse(BillingResponseCode.OK, InAppPurchases.FLOW_TYPE.PURCHASE_CALLBACK, null, null);
        InAppPurchases.handlePurchaseResponse(BillingResponseCode.USER_CANCELED, InAppPurchases.FLOW_TYPE.PURCHASE_CALLBACK, null, null);
        expected.add(CANCEL);

        assertEquals(expected, callbacks());
    }

    @Test
    public void alreadyOwnedRestoresTheLastSkuOnly() throws JSONException {
        BillingClient.completePurchase(purchase("noads.bundle.premium", "token-1"));
        // This drains the first purchase's callback and lets its consume run, so OWNED is empty
        // again before the two purchases below are added.
        callbacks();
        BillingClient.OWNED.add(purchase("mini_coin_pack_android", "token-2"));
        BillingClient.OWNED.add(purchase("noads.bundle.premium", "token-3"));

        // OWNED holds token-2 (mini coins) and then token-3 (no ads); only noads.bundle.premium is
        // expected in the callback, and one purchase must remain owned.
        InAppPurchases.handlePurchaseResponse(BillingResponseCode.ITEM_ALREADY_OWNED,
                InAppPurchases.FLOW_TYPE.PURCHASE_CALLBACK, null, null);

        assertEquals(List.of("prod = 22 status = RESTORE_SUCCEED sku = noads.bundle.premium"), callbacks());
        assertEquals(1, BillingClient.OWNED.size());
    }

    @Test
    public void restoreReportsEveryOwnedPurchase() throws JSONException {
        BillingClient.OWNED.add(purchase("noads.bundle.premium", "token-1"));
        BillingClient.OWNED.add(purchase("mini_coin_pack_android", "token-2"));

        // Unlike the already-owned case, every owned purchase is expected to be reported, in OWNED
        // order.
        InAppPurchases.RestorePurchases();

        assertEquals(List.of("prod = 22 status = RESTORE_SUCCEED sku = noads.bundle.premium",
                "prod = 54 status = RESTORE_SUCCEED sku = mini_coin_pack_android"), callbacks());
    }

    @Test
    public void restoreFailsWhenNothingIsOwnedOrConnectedOrConsumed() throws JSONException {
        // With OWNED empty, the restore is expected to fail once.
        InAppPurchases.RestorePurchases();
        assertEquals(List.of(RESTORE_FAILED), callbacks());

        BillingClient.OWNED.add(purchase("noads.bundle.premium", "token-1"));
        BillingClient.OWNED.add(purchase("mini_coin_pack_android", "token-2"));
        // Purchases are owned here, so the failure can only come from the cleared connection flag.
        InAppPurchases.clientIsConnected = false;
        InAppPurchases.RestorePurchases();
        assertEquals(List.of(RESTORE_FAILED), callbacks());

        InAppPurchases.clientIsConnected = true;
        // The stub's consumeAsync looks up a token only when its posted answer runs, so clearing
        // OWNED before callbacks() makes each consume answer ITEM_NOT_OWNED, and a single
        // RESTORE_FAILED is expected for both.
        InAppPurchases.RestorePurchases();
        // Both purchases leave the store before their consumption is answered.
        BillingClient.OWNED.clear();
        assertEquals(List.of(RESTORE_FAILED), callbacks());
    }
}
