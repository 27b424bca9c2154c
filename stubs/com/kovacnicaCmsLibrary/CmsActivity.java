package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Stand-in for the ad service's activity (no network, no real ads). After creation it posts
 * "loading finished", "native ads ready" and "banner loaded"; it pauses and resumes the ads with
 * the activity.
 */
public class CmsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) return;
				onLoadingFinished();
				loadNativeAds(CmsBannerHelper.tag(CmsActivity.this, "cms_native"));
				onBannerLoaded(CmsBannerHelper.tag(CmsActivity.this, "cms_banner"));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeAds(CmsBannerHelper.tag(this, "cms_native"));
	}

	@Override
	protected void onPause() {
		pauseAds(CmsBannerHelper.tag(this, "cms_native"));
		super.onPause();
	}

	public void onLoadingFinished() {
	}

	public void loadNativeAds(String tag) {
	}

	public void onBannerLoaded(String tag) {
	}

	public void onBannerFailed(String tag) {
	}

	public void onInterstitialClosed(String tag) {
	}

	public void pauseAds(String tag) {
	}

	public void resumeAds(String tag) {
	}
}
