/*
 * Start screen that initializes app settings and the ad manager and can show a loading animation.
 * It opens a chosen activity only once the write-external-storage permission is granted.
 * launchWhenReady stores the target and whether to finish afterwards; requestStoragePermission
 * checks the permission or asks for it; launchActivity starts the target with a "startNewActivity"
 * extra and, if set, a "path_share" extra. On a denial, a dialog either asks again or opens the
 * app's system settings, and onActivityResult checks the permission again on return. The first
 * back press tries an exit interstitial and finishes once it closes or if none can be shown.
 */
package com.telmeLix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.kovacnicaCmsLibrary.CmsActivity2;
import com.kovacnicaCmsLibrary.CmsBannerHelper;
import com.kovacnicaCmsLibrary.utils.NetworkUtils;
import com.telmeLix.helpers.AdManager;
import com.telmeLix.helpers.ConfigProvider;
import com.telmeLix.helpers.LoadingAnimator;
import com.telmeLix.helpers.common.AppState;
import com.telmeLix.helpers.common.ConfigFlags;

public class StartActivity extends CmsActivity2 {
	LoadingAnimator loadingView;
	LinearLayout footerLayout;
	ImageView freeEditButton,blenderButton,mirrorButton,pipButton,faceSwapButton,splashButton,collageButton,backgroundEraserButton;
	RelativeLayout adView;
	final int  mode0  = 0, mode1  = 1, mode2  = 2, mode3  = 3, mode4  = 4, mode5  = 5, mode6  = 6, mode7  = 7;
	int  enabledOptionCount;
	boolean resumed=false;
	Class<?> targetActivity;
	String sharedPath;
	/**
	 * exitRequested is set by the first back press; finishAfterLaunch decides whether
	 * launchActivity closes this screen.
	 */
	boolean exitRequested=false, finishAfterLaunch=false;
	boolean freeEditEnabled,blendersEnabled,mirrorsEnabled,pipEnabled,faceSwapEnabled,colorSplashEnabled,collageEnabled,bgdEraserEnabled;
	/**
	 * Static flag set to true in onCreate and again in onResume when a restart, reload or refresh
	 * is pending.
	 */
	public static boolean  firstLaunch=true;
	/**
	 * A dialog listener that does nothing.
	 */
	public DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The warning toast appears only when the fbStartInterEmbed string resource equals "0" and
		// the device is offline.
		if (this.getString(R.string.fbStartInterEmbed).equalsIgnoreCase("0") && 
				!NetworkUtils.isOnline(this)) {
		    StringBuilder info = new StringBuilder();
		    info.append("<big><b>CMS START INTERSTITIAL WARNING!</b></big><br /><br /> ");
            info.append("Niste uneli broj za fbStartInterEmbed koji se nalazi u strings.xml ili dontranslate.xml !!!");
            
		    Toast.makeText(this, Html.fromHtml(info.toString()), Toast.LENGTH_LONG).show();
		}		
		// Settings are reset before init, so each creation starts from fresh state.
		com.telmeLix.settings.AppInitializer.reset();
		com.telmeLix.settings.AppInitializer.init(this.getApplicationContext());
		StartActivity.firstLaunch=true;			
        AdManager.getInstance().init(this.getApplicationContext(), (ConfigProvider.getInstance(this.getApplicationContext())).getConfig());
		// The loading animation appears only when CMS is enabled and has not been shown yet;
		// otherwise its container is hidden if the layout has one.
		if (ConfigFlags.cmsEnabled && !AppState.loadingShown) {
			loadingView = new LoadingAnimator((RelativeLayout)this.findViewById(R.id.loadingContainerR),this.getResources().getIdentifier("android_v","drawable",this.getPackageName()));
		} else {
			if (this.findViewById(R.id.loadingContainerR) != null) {
				this.findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLoadingFinished() {
		if (loadingView != null) {
			loadingView.hide();
			// loadingShown is set only when an animator was created.
			AppState.loadingShown = true;
		}
	}
	
	public void onLoadComplete() {
		
	}
	
	
	@Override
	public void onResume() {
		// Any of the three flags triggers the reset, but only restartRequested is cleared here.
		if(AppState.restartRequested || AppState.reloadRequested || AppState.refreshRequested){
			StartActivity.firstLaunch=true;
			com.telmeLix.settings.AppInitializer.reset();
			AppState.restartRequested=false;
			resumed=false;
		}
		super.onResume();
	}
	
	@Override
	public void onBannerLoaded(String arg0) {	
		if( ConfigFlags.cmsEnabled ) {
			ViewGroup bannerLayout = CmsBannerHelper.getBannerView(this, getString(R.string.cms_banner));
			if( bannerLayout!=null ) {
				adView = (RelativeLayout) this.findViewById(R.id.adView);
				adView.removeAllViews();
				adView.addView(bannerLayout);
				adView.setVisibility(View.VISIBLE);
				adView.requestFocus();
			}
			super.onBannerLoaded(arg0);
		}
	}
	@Override
	public void onBannerFailed(String arg0) {
		if( ConfigFlags.cmsEnabled ) {
			if(adView!=null){
				adView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// While an interstitial is showing, back finishes only if exit was already requested;
		// otherwise the press is ignored.
		if(CmsBannerHelper.isInterstitialShowing()){
			if(exitRequested) {
				finish();
				AppState.loadingShown = false;
			}
		} else {
			exitRequested = true;
			// When showInterstitial returns false, no exit ad can appear, so the screen finishes
			// at once.
			if (!CmsBannerHelper.showInterstitial(this, getString(R.string.cms_app_exit))) {
				finish();
			}
			AppState.loadingShown = false;
		}
	}
	
	@Override
	public void onInterstitialClosed(String arg0) {
		// Only the closing of the exit interstitial can finish the screen, and only after back was
		// pressed.
		if(arg0.equalsIgnoreCase(getString(R.string.cms_app_exit))){
			if(exitRequested) 
				finish();
		}
	}
	
	/**
	 * The target is kept in a field because the permission result may arrive later, in a callback.
	 */
	protected void launchWhenReady(Class<?> activity, boolean finish) {
		this.finishAfterLaunch = finish;
		targetActivity = activity;
		requestStoragePermission();
	}
	
	public void requestStoragePermission() {
		int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {			
			// Request code 102 is shared by this request, the repeat request and the settings
			// screen result.
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
		} else {
			this.launchActivity(targetActivity);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults, as for an interrupted request, leaves everything unchanged.
		if (grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (requestCode == 102) this.launchActivity(targetActivity);
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				if (requestCode == 102) {
					// If Android still allows a rationale, the dialog can ask again. Otherwise it
					// can only point the user to the app's settings.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
						dlgBuilder.setTitle(getString(com.BestApps.MouSou.Auto.Background.changer.R.string.permission_denied));
						dlgBuilder.setMessage(getString(com.BestApps.MouSou.Auto.Background.changer.R.string.permission_storage_gallery));						
						dlgBuilder.setPositiveButton(getString(com.BestApps.MouSou.Auto.Background.changer.R.string.yes), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(StartActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
							}
						});
						dlgBuilder.setNegativeButton(getString(com.BestApps.MouSou.Auto.Background.changer.R.string.no), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Without CMS, declining closes the start screen.
								if (!ConfigFlags.cmsEnabled) StartActivity.this.finish();
							}
						});
						// Builder.setOnDismissListener needs API 17 or later, so older devices
						// skip it.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        	        	dlgBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {	        	        		
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (!ConfigFlags.cmsEnabled) StartActivity.this.finish();
								}
							});
						}
	        	       
						dlgBuilder.show();
					} else {
						AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
						dlgBuilder.setTitle(getString(com.BestApps.MouSou.Auto.Background.changer.R.string.permission_denied));
						dlgBuilder.setMessage(getString(com.BestApps.MouSou.Auto.Background.changer.R.string.permission_storage_gallery_settings));
						
						dlgBuilder.setPositiveButton(getString(com.BestApps.MouSou.Auto.Background.changer.R.string.goToSettings), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package", StartActivity.this.getPackageName(), null);
								intent.setData(uri);
								// Started for a result with code 102, so onActivityResult checks
								// the permission again when the user comes back.
								StartActivity.this.startActivityForResult(intent, 102);
							}
						});
					
						dlgBuilder.setNegativeButton(getString(com.BestApps.MouSou.Auto.Background.changer.R.string.cancel), new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!ConfigFlags.cmsEnabled) StartActivity.this.finish();
							}
						});
						
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        	        	dlgBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {	        	        		
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (!ConfigFlags.cmsEnabled) StartActivity.this.finish();
								}
							});
						}
	        	       
						dlgBuilder.show();
					}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 102) {
			int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			
			if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
				this.launchActivity(targetActivity);
			}
		}
	}
	
	private void launchActivity(Class<?> activity) {
		Intent intent = new Intent(StartActivity.this, activity);
		intent.putExtra("startNewActivity", true);
		// The shared path is sent once and then cleared, so a later launch does not reuse it.
		if (sharedPath != null) intent.putExtra("path_share", sharedPath);
		sharedPath = null;
		StartActivity.this.startActivity(intent);
		// The start screen finishes only when the caller asked for it in launchWhenReady.
		if (finishAfterLaunch) StartActivity.this.finish();
	}

}
