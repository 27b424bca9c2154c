/*
 * Both static checks ignore their Context and return AdManager's single native-ads switch, so ads
 * in general and native ads are allowed or refused together.
 */
package com.telmeLix;

import android.app.Application;
import android.content.Context;

import com.telmeLix.helpers.AdManager;

/**
 * The application: answers whether ads may be shown, from the ads switches of the settings.
 */
public class UIApplication extends Application {

	public static boolean canShowAds(Context context) {
		return AdManager.getInstance().isNativeAdsEnabled();
	}

	public static boolean canShowNativeAds(Context context) {
		return AdManager.getInstance().isNativeAdsEnabled();
	}
}
