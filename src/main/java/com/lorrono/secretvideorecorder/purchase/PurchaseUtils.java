package com.lorrono.secretvideorecorder.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrono.secretvideorecorder.MyApplication;

public class PurchaseUtils {

	public static boolean shouldShowRemoveAds(Context c) {
		if (PurchaseUtils.isRemovedAds())
			return false;

		SharedPreferences sharedPreferences = c.getSharedPreferences(PurchaseKeys.PREF_NAME, Context.MODE_PRIVATE);
		return !sharedPreferences.getBoolean(PurchaseKeys.CLICK_REMOVE_ADS, false);
	}

	public static void putBooleanValue(Context c, String key, boolean value) {
		SharedPreferences sharedPreferences = c.getSharedPreferences(PurchaseKeys.PREF_NAME, Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(key, value).apply();
	}

	/*
	 * Return TRUE if users removed ads
	 * Purchase: ads
	 */
	public static boolean isRemovedAds() {
		return !MyApplication.ADS;
	}

	/*
	 * Return TRUE if users unlocked hide video
	 * Purchase: HIDE_VIDEO
	 */

	public static boolean isFeatureUnlocked() {
		return MyApplication.HIDE_VIDEO;
	}

	/*
	 * Update ads status when user has purchased remove ads
	 * Purchase: ads
	 */
	public static void handlePurchasedAds() {
		MyApplication.ADS = false;
	}

	/*
	 * Update feature status when user has purchased hide video
	 * Purchase: HIDE_VIDEO
	 */
	public static void handlePurchasedFeature() {
		MyApplication.HIDE_VIDEO = true;
	}

	/*
	 * Load the stored purchase status for every item into the application flags
	 */
	public static void validatePurchaseStatus(Context c) {
		SharedPreferences sharedPreferences = c.getSharedPreferences(PurchaseKeys.PREF_NAME, Context.MODE_PRIVATE);
		boolean removeADS = sharedPreferences.getBoolean(PurchaseKeys.REMOVE_ADS, !MyApplication.ADS);
		boolean unlockFeature = sharedPreferences.getBoolean(PurchaseKeys.UNLOCK_FEATURE, MyApplication.HIDE_VIDEO);

		MyApplication.ADS = !removeADS;
		MyApplication.HIDE_VIDEO = unlockFeature;

	}
}
