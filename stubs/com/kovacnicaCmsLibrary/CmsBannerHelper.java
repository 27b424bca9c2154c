/*
 * Every view getter builds a new frame labelled "Ad" whatever the tag, both interstitial checks
 * report false, and pause does nothing. resume posts its callbacks through a Handler and drops
 * them if the activity is finishing. loadStickeez answers at once, and only to a CmsListener
 * activity.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.NativeAdItem;

import java.util.ArrayList;

/**
 * Stand-in for the ad service's helper (no network): plain views with the word "Ad", two plain
 * native ads and never an interstitial. resume posts the listener's loaded callbacks with the
 * app's CMS tags, read from its strings by name.
 */
public class CmsBannerHelper {

	public interface CmsListener {
		void onCmsLoaded();

		void onCmsLoadFailed();

		void onBannerLoaded(String tag);

		void onBannerFailed(String tag);

		void onNativeAdsLoaded(String tag);

		void onStickeezReady(String tag);

		void onStickeezLoaded(String tag);

		void onInterstitialClosed(String tag);

		void onAdShown(boolean success);

		void onAdOpened(String tag);
	}

	static String tag(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	private static ViewGroup plainView(Context context) {
		FrameLayout frame = new FrameLayout(context);
		TextView text = new TextView(context);
		text.setText("Ad");
		text.setTextColor(Color.BLACK);
		text.setBackgroundColor(Color.LTGRAY);
		text.setGravity(Gravity.CENTER);
		frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	public static ViewGroup getBannerView(Activity activity, String tag) {
		return plainView(activity);
	}

	public static ViewGroup getStickeezView(Activity activity, String tag) {
		return plainView(activity);
	}

	public static ArrayList<NativeAdItem> getNativeAds(Activity activity, String tag) {
		ArrayList<NativeAdItem> ads = new ArrayList<NativeAdItem>();
		ads.add(new NativeAdItem("Ad 1", "https://example.com/ad1"));
		ads.add(new NativeAdItem("Ad 2", "https://example.com/ad2"));
		return ads;
	}

	public static boolean showInterstitial(Activity activity, String tag) {
		return false;
	}

	public static boolean isInterstitialLoaded(Activity activity, String tag) {
		return false;
	}

	public static boolean isInterstitialShowing() {
		return false;
	}

	public static void pause(Activity activity) {
	}

	public static void resume(final Activity activity, final CmsListener listener) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) return;
				listener.onCmsLoaded();
				listener.onBannerLoaded(tag(activity, "cms_banner"));
				listener.onNativeAdsLoaded(tag(activity, "cms_native"));
				listener.onStickeezReady(tag(activity, "cms_stickeez"));
			}
		});
	}

	public static void loadStickeez(Activity activity, String tag) {
		if (activity instanceof CmsListener) ((CmsListener) activity).onStickeezLoaded(tag);
	}
}
