/*
 * Connects an activity to in-app billing: the constructor binds the billing service and starts
 * helper setup, and once setup succeeds the inventory query consumes each owned item listed in
 * itemArray. purchaseItemBySku starts a purchase whose result reaches mPurchaseFinishedListener,
 * which consumes the item and tells the registered OnPurchaseListener which of the two items
 * succeeded or failed. Every callback first checks mHelper, which destroy sets to null, so results
 * arriving after destroy are ignored. destroy should be the last call, because purchaseItemBySku
 * dereferences mHelper without a check.
 */
package com.lorrono.secretvideorecorder.purchase;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.iap.IabHelper;
import com.android.vending.billing.iap.IabResult;
import com.android.vending.billing.iap.Inventory;
import com.android.vending.billing.iap.Purchase;

public class PurchaseHelper implements ServiceConnection {

	/**
	 * Request code passed to launchPurchaseFlow, so the purchase result comes back to the activity
	 * tagged with it.
	 */
	public static final int RC_REQUEST = 50011;
	private static final String TAG = PurchaseHelper.class.getSimpleName();
	/**
	 * SKUs looked up after setup; an owned purchase of either one is consumed.
	 */
	private static final String[] itemArray = { PurchaseKeys.IAP_ITEM_REMOVE_ADS, PurchaseKeys.IAP_ITEM_HIDE_VIDEO };
	private IInAppBillingService mService = null;
	private SharedPreferences pref = null;
	/**
	 * Holds the return value of bindService, so destroy only unbinds when the bind was actually
	 * started.
	 */
	private boolean isServiceBound = false;
	private IabHelper mHelper = null;
	private Activity mContext = null;

	private OnPurchaseListener listener = null;

	public PurchaseHelper(Activity context) {
		this.mContext = context;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Binding is asynchronous, so mService stays null until onServiceConnected runs.
		isServiceBound = mContext.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
		this.initIAP();
	}

	public IabHelper getHelper() {
		return mHelper;
	}

	private void initIAP() {
		mHelper = new IabHelper(mContext, PurchaseKeys.Base64EncodedPublicKey);

		mHelper.enableDebugLogging(true);
		// Setup finishes asynchronously; the inventory query runs only on success and only while
		// destroy has not yet nulled the helper.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				if (result.isSuccess()) {
					if ((mHelper != null)) {
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}

				}

			}
		});

	}

	public void destroy() {
		Log.d(TAG, "onDestroy");
		try {
			// A bind that never connected leaves mService null, and in that case unbinding is
			// skipped.
			if (mService != null && isServiceBound)
				mContext.unbindService(this);

			// Cleared even when unbinding was skipped, so a second destroy does not try to unbind
			// again.
			isServiceBound = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mHelper != null) {
			mHelper.dispose();
			// Nulling the helper is what makes the pending listeners below ignore late results.
			mHelper = null;
		}

	}

	public void purchaseItemBySku(String skuItem) {
		String payload = "xxx-xxx-xxx";
		Log.d(TAG, "purchaseItemBySku");
		// The outcome is delivered to mPurchaseFinishedListener.
		mHelper.launchPurchaseFlow(mContext, skuItem, RC_REQUEST, mPurchaseFinishedListener, payload);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IInAppBillingService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	// Listener that's called when we finish querying the items we own;
	// every owned item is consumed
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (mHelper != null) {

				for (String skuItem : itemArray) {
					// getPurchase yields null for an SKU that is not owned, and that case only
					// logs.
					Purchase infiniteGasPurchase = inventory.getPurchase(skuItem);
					if (infiniteGasPurchase != null) {
						Log.d(TAG, "mGotInventoryListener: " + infiniteGasPurchase.toString());
						if (infiniteGasPurchase.getSku().startsWith("com.tmt.app.livescore.iap.")) {

						} else {

						}

						// Consumption runs asynchronously, and its outcome only reaches
						// mConsumeFinishedListener.
						mHelper.consumeAsync(infiniteGasPurchase, mConsumeFinishedListener);

					} else {
						Log.d(TAG, "mGotInventoryListener: no products available");
					}

				}

			}

		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (mHelper != null) {
				Log.d(TAG, "mPurchaseFinishedListener");

				// On failure, the listener is told which item failed by matching the SKU, and
				// nothing is consumed.
				if (result.isFailure()) {
					Log.d(TAG, "Error purchasing: " + result);

					try {
						if (purchase.getSku().equals(PurchaseKeys.IAP_ITEM_HIDE_VIDEO) && listener != null) {
							listener.onPurchaseItemHideVideoFailed();
						} else if (purchase.getSku().equals(PurchaseKeys.IAP_ITEM_REMOVE_ADS) && listener != null) {
							listener.onPurchaseItemRemoveAdsFailed();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					return;
				}

				// Only SKUs under the app's item prefix, which both PurchaseKeys items share, are
				// consumed and reported.
				if (purchase != null && purchase.getSku().startsWith("com.lorrono.secretvideorecorder.iap")) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					// The listener is notified right after consumeAsync starts, without waiting
					// for consumption to finish.
					if (purchase.getSku().equals(PurchaseKeys.IAP_ITEM_HIDE_VIDEO) && listener != null) {
						listener.onPurchaseItemHideVideoDone();
					} else if (purchase.getSku().equals(PurchaseKeys.IAP_ITEM_REMOVE_ADS) && listener != null) {
						listener.onPurchaseItemRemoveAdsDone();
					}
				}
			}

		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			// Consumption results are only logged; neither branch below changes any state.
			if (mHelper != null) {

				Log.d(TAG, "mConsumeFinishedListener");
				if (result.isSuccess()) {

				} else {

				}

			}

		}
	};

	// Default callbacks that only log the result
	public static class PurchaseListenerAdapter implements OnPurchaseListener {

		@Override
		public void onPurchaseItemRemoveAdsDone() {
			Log.d(TAG, "Purchased remove-ads");
		}

		@Override
		public void onPurchaseItemRemoveAdsFailed() {
			Log.d(TAG, "Remove-ads has been failed");
		}

		@Override
		public void onPurchaseItemHideVideoDone() {
			Log.d(TAG, "Purchased hide-video");
		}

		@Override
		public void onPurchaseItemHideVideoFailed() {
			Log.d(TAG, "Hide-video has been failed");
		}

	}

	/**
	 * Receives one callback per finished purchase flow, split by item and by success or failure.
	 */
	public interface OnPurchaseListener {
		public void onPurchaseItemRemoveAdsDone();

		public void onPurchaseItemRemoveAdsFailed();

		public void onPurchaseItemHideVideoDone();

		public void onPurchaseItemHideVideoFailed();
	}

	/**
	 * Only one listener is kept, so a later call replaces it, and null silences all four
	 * callbacks.
	 */
	public void setOnPurchaseListener(OnPurchaseListener listener) {
		this.listener = listener;
	}

}
