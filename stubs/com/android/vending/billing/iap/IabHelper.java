// Stand-in for the Play billing helper: answers unpaid unless a test marked the item bought.
package com.android.vending.billing.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    private static final String TAG = "IabHelper";

    private static final Set<String> bought = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private int purchaseRequestCode;
    private String purchaseSku;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The context and key are ignored here, while the sample helper keeps the key to verify
     * purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    // Only tests call this: it is the one way to mark items bought (the given ones, and no others).
    public static synchronized void markBoughtForTest(String... skus) {
        bought.clear();
        Collections.addAll(bought, skus);
    }

    static synchronized boolean isBought(String sku) {
        return bought.contains(sku);
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : bought) {
                inventory.addPurchase(new Purchase(sku));
            }
        }
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (debugLog) {
            Log.d(TAG, "Launching purchase flow for " + sku);
        }
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchaseListener = listener;
        act.startActivityForResult(new Intent(act, PurchaseActivity.class).putExtra(PurchaseActivity.EXTRA_SKU, sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        final OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        final boolean paid = resultCode == Activity.RESULT_OK && isBought(purchaseSku);
        final IabResult result = paid
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                : new IabResult(IABHELPER_USER_CANCELLED, "Purchase of " + purchaseSku + " not paid");
        final Purchase purchase = paid ? new Purchase(purchaseSku) : null;
        handler.post(() -> listener.onIabPurchaseFinished(result, purchase));
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // This reports success but leaves the item in the bought set, so it stays owned, whereas a
        // real consume ends ownership.
        handler.post(() -> listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())));
    }

    public void dispose() {
        purchaseListener = null;
    }
}
