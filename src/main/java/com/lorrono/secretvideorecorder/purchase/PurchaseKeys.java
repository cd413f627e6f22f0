/*
 * Holds the SKUs of the two in-app items, the preference file name and keys for stored purchase
 * state, and the public key given to the billing helper.
 */
package com.lorrono.secretvideorecorder.purchase;

public class PurchaseKeys {

	/**
	 * Both SKUs share the prefix that the purchase callback checks before consuming.
	 */
	public static final String IAP_ITEM_REMOVE_ADS = "com.lorrono.secretvideorecorder.iap.item.remove_ads";
	public static final String IAP_ITEM_HIDE_VIDEO = "com.lorrono.secretvideorecorder.iap.item.unlock_hide_video";
	public static final String REMOVE_ADS = "remove_ads";
	public static final String UNLOCK_FEATURE = "unlock_feature";
	public static final String CLICK_REMOVE_ADS = "click_remove_ads";
	public static final String PURCHASE_CATEGORY = "purchase_category";

	public static final String PREF_NAME = "purchase_pref";

	public static final String Base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

}
