// Stand-in for Google Play Billing (no store here): a store whose shelf (SHELF) and owned
// purchases (OWNED) are empty unless a test's own call fills them. Answers come on the main
// looper, as the library's do. A launched purchase flow ends unpaid, with USER_CANCELED; only a
// test's own completePurchase call pays.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";
    public static final List<SkuDetails> SHELF = new ArrayList<>();
    public static final List<Purchase> OWNED = new ArrayList<>();
    private static PurchasesUpdatedListener sListener;
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // The listener is kept in one static field, so the most recently built client's
            // listener gets every update, unlike the library, which keeps one listener per client.
            sListener = mListener;
            return new BillingClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** A test's own call: the user pays for purchase, which the store then owns. */
    public static void completePurchase(final Purchase purchase) {
        OWNED.add(purchase);
        final List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        sMain.post(() -> sListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public void startConnection(final BillingClientStateListener listener) {
        Log.i(TAG, "startConnection");
        // Setup succeeds every time here; the library can instead report a failing code.
        sMain.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : SHELF) {
            if (params.mSkus.contains(details.getSku())) {
                found.add(details);
            }
        }
        Log.i(TAG, "querySkuDetailsAsync found " + found.size());
        sMain.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!SHELF.contains(params.mSkuDetails)) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        Log.i(TAG, "launchBillingFlow " + params.mSkuDetails.getSku());
        sMain.post(() -> sListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // The type is ignored here and every owned purchase is returned; the library lists only
        // purchases of the requested type.
        return new Purchase.PurchasesResult(new ArrayList<>(OWNED));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.mPurchaseToken;
        sMain.post(() -> {
            int code = BillingResponseCode.ITEM_NOT_OWNED;
            for (Iterator<Purchase> it = OWNED.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(token)) {
                    it.remove();
                    code = BillingResponseCode.OK;
                    break;
                }
            }
            Log.i(TAG, "consume " + token + " answers " + code);
            listener.onConsumeResponse(new BillingResult(code), token);
        });
    }
}
