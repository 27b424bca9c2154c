/*
 * Runs a photo-picker screen where the user selects up to maxPhotos images or takes a camera
 * photo, then passes the chosen paths on through AppState and an optional resultIntent. onCreate
 * checks storage permission, picks the layout and reads the intent extras, then initViews builds
 * the camera helper, the picker grid and the buttons. The picker calls back through the
 * single-letter methods: p and q show and hide the spinner, q also brings in a shared or freshly
 * saved image, and i, h, k and l drive the OK button, submission and the limit toast. The screen
 * also hosts CMS banner, sticker, native and interstitial ads; the exit interstitial decides when
 * the activity finishes. Static AppState flags carry camera, ad and loading state across
 * instances.
 */
package com.telmeLix.galleries;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.kovacnicaCmsLibrary.CmsBannerHelper;
import com.kovacnicaCmsLibrary.models.NativeAdItem;
import com.telmeLix.StartActivity;
import com.telmeLix.UIApplication;
import com.telmeLix.settings.AppInitializer;
import com.telmeLix.helpers.CameraHelper;
import com.telmeLix.helpers.ExternalFileStorage;
import com.telmeLix.helpers.FileStorage;
import com.telmeLix.helpers.LoadingAnimator;
import com.telmeLix.helpers.MediaScanner;
import com.telmeLix.helpers.PickHelper;
import com.telmeLix.helpers.common.AppState;
import com.telmeLix.helpers.common.ConfigFlags;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import me.crosswall.photo.pick.views.CustomPickPhotoView;

public class NewMainActivity extends AppCompatActivity implements
        CmsBannerHelper.CmsListener,
        me.crosswall.photo.pick.a.b.c,
        CustomPickPhotoView.a_2 {

    /**
     * Static, so one limit applies to every instance; a value of 1 or less switches setupPicker to
     * its other mode constant, and a value other than 1 lets i show the OK button.
     */
    public static int maxPhotos = 10;
    /**
     * Never assigned in this class; a subclass sets it before calling submitSelectedImages, and
     * while it is null a submit only stores the paths in AppState and finishes.
     */
    protected Intent resultIntent;
    /**
     * -1 selects the default activity_new_main layout; a subclass can change it before
     * super.onCreate.
     */
    protected int layoutResId = -1;
    CustomPickPhotoView pickView;
    Handler handler;
    Button okButton;
    Button cameraButton;
    Activity activity;
    int selectionState;
    boolean adShown;
    LoadingAnimator loadingIndicator;
    String exitLabel;
    /**
     * Does nothing; the neutral button's default dismissal is enough to close the start-message
     * dialog.
     */
    DialogInterface.OnClickListener neutralClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int arg1) {
        }
    };
    /**
     * Lets the info-text padding be applied only on the first focus gain, when view heights are
     * known.
     */
    boolean firstFocus = true;
    boolean dialogShown = false;
    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnGalleryOk) {
                submitSelectedImages();
            } else if (v.getId() == R.id.btnCamera) {
                // The static cameraOpening guard stops a double tap from launching two camera
                // intents; onActivityResult clears it for request 1313.
                if (!AppState.cameraOpening) {
                    AppState.cameraOpening = true;
                    // 1313 must match the request code checked in onActivityResult.
                    cameraHelper.openCamera(1313);
                }
            }

        }
    };
    /**
     * Makes releaseResources run its work at most once.
     */
    protected boolean cleanedUp = false;
    ImageView noMediaView;
    /**
     * Set by the first back press; onInterstitialClosed and a second back press finish the
     * activity only once it is set.
     */
    boolean exitRequested = false;
    /**
     * Reset in onResume so auto-submit in i fires at most once per resume.
     */
    boolean autoSubmitted = false;
    boolean startActivityAfterPick = true;
    PickHelper pickHelper;
    CameraHelper cameraHelper;
    /**
     * Filled by SaveImageTask with the saved file path ("" while saving or after a failed save),
     * read in q, and cleared in onPause.
     */
    String pendingPath = null;
    /**
     * Content URI string from the "path_share" extra; saveBitmapFile parses it to read the image.
     */
    public String sharedPath;
    public ImageView progressView;
    boolean savingInProgress = false;
    private RelativeLayout adContainer;
    public ArrayList<NativeAdItem> nativeAds;
    public boolean shouldRetry = true;
    /**
     * Makes q handle sharedPath only on its first call.
     */
    boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without storage permission the activity finishes before any layout is set, so subclasses
        // must check isFinishing before touching views.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.finish();
        } else {
            // Picks the interstitial placement shown on back press; onInterstitialClosed compares
            // against the same label.
            exitLabel = (StartActivity.firstLaunch) ? getString(R.string.cms_back) : getString(R.string.cms_app_exit);
            // The configured start message is shown when this is not the first launch and no
            // suppression is pending; an empty message shows no dialog.
            if (!StartActivity.firstLaunch && !AppState.suppressStartMessage) {
                String message = new ConfigFlags().getStartMessage(getApplicationContext());
                if (!message.equals(""))
                    (new AlertDialog.Builder(this)).setMessage(message)
                            .setNeutralButton("OK", neutralClickListener).show();
            }

            // Suppression lasts for one creation only.
            AppState.suppressStartMessage = false;
            // Must run before setContentView, or the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (layoutResId != -1)
                setContentView(layoutResId);
            else
                setContentView(R.layout.activity_new_main);
            Intent intent = getIntent();
            // Defaults to true, so without the extra a submit also starts resultIntent.
            setStartActivityAfterPick(intent.getBooleanExtra("startNewActivity", true));
            sharedPath = intent.getStringExtra("path_share");
            this.activity = this;

            this.selectionState = 0;
            initViews();
            // The loading animation appears only until onCmsLoaded sets AppState.loadingShown, or
            // never if skipLoading is set; otherwise its container is hidden.
            if (!AppState.loadingShown  && !ConfigFlags.skipLoading) {
                loadingIndicator = new LoadingAnimator((RelativeLayout) findViewById(R.id.loadingContainerR),
                        this.getResources().getIdentifier("android_v", "drawable", this.getPackageName()));

            } else {
                if (findViewById(R.id.loadingContainerR) != null)
                    findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAdShown(boolean success) {
        adShown = success;
    }

    @Override
    public void onBannerLoaded(String message) {
        // A fresh banner replaces any earlier one; a null view leaves the container unchanged.
        ViewGroup view = CmsBannerHelper.getBannerView(this, getString(R.string.cms_banner));
        if (view != null) {
            adContainer.removeAllViews();
            adContainer.addView(view);
            adContainer.requestFocus();
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailed(String message) {
        // Hiding the container on failure leaves no empty ad area.
        if (adContainer != null)
            adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            if (AppInitializer.getInstance(getApplicationContext()).isInfoTextShown()) {
                // Bottom padding equal to the info text's height keeps the last grid rows from
                // sitting under that text.
                pickView.setPadding(0, 0, 0, findViewById(R.id.infoTextView).getHeight());
            }
            firstFocus = false;
        }
    }

    private void initViews() {
        cameraHelper = new CameraHelper(this);
        // Needs the layout set in onCreate, since it looks up the grid and progress views.
        setupPicker();
        findViewById(R.id.content).setBackgroundResource(
                getResources().getIdentifier("bg", "drawable", getPackageName()));

        adShown = false;
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        handler = new Handler();

        noMediaView = (ImageView) findViewById(R.id.imgNoMedia);
        okButton = (Button) findViewById(R.id.btnGalleryOk);
        okButton.setOnClickListener(buttonClickListener);
        cameraButton = (Button) findViewById(R.id.btnCamera);

        cameraButton.setOnClickListener(buttonClickListener);
        pickHelper = new PickHelper();

    }

    private void setupPicker() {
        progressView = (ImageView) findViewById(R.id.progressBar);
        pickView = (CustomPickPhotoView) findViewById(R.id.gridGallery);
        if (pickView != null)
            pickView.setProgressSetter(this);

        int noPictureId = getResources().getIdentifier("no_picture", "drawable", getPackageName());
        int selectionId = getResources().getIdentifier("picture_thumb_selected", "drawable", getPackageName());

        // True when only one photo may be chosen, which picks between the two mode constants
        // passed to the picker.
        boolean showTypeTextView = maxPhotos <= 1;

        // The text color comes from the "nativeAdsTextColor" setting with "#" added, e.g. "FF0000"
        // becomes "#FF0000", parsed as red.
        pickView.a(R.layout.custom_item_pickphoto_view, 4, showTypeTextView ? me.crosswall.photo.pick.a_2.c
                : me.crosswall.photo.pick.a_2.d, maxPhotos, true, noPictureId, selectionId, 0, 3,
                Color.parseColor("#" + AppInitializer.getInstance(getApplicationContext()).getSetting("nativeAdsTextColor")), -1);
    }

    /**
     * Same steps as onSaveFinished: stop the spinner, then call the picker's b.
     */
    public void resetPickerView() {
        progressView.setVisibility(View.GONE);
        progressView.clearAnimation();
        pickView.b();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1313 is the camera capture request
        if (requestCode == 1313) {
            // Cleared on every result for this request so the camera button works again.
            AppState.cameraOpening = false;
            if (resultCode == Activity.RESULT_OK) {
                // The spinner runs while cameraHelper.processResult handles the capture; a repeat
                // count of 20 bounds how long it rotates.
                progressView.setVisibility(View.VISIBLE);
                Animation an = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
                an.setRepeatCount(20);
                progressView.startAnimation(an);
                cameraHelper.processResult();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel the file at the camera helper's photo path is deleted, so no file is
                // left for a capture that never happened.
                if (cameraHelper.photoPath != null) {
                    File file = new File(cameraHelper.photoPath);
                    if (file != null)
                        file.delete();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CmsBannerHelper.pause(this);
        // Clearing it stops q from re-adding an earlier saved path after the screen returns.
        pendingPath = null;
    }

    @Override
    public void onResume() {
        // Reset before super.onResume so a new resume can auto-submit again.
        autoSubmitted = false;
        super.onResume();
        // Rechecked on every resume, as permission can be revoked while the activity is paused.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.finish();
        } else {
            // A pending back or return request shows one cms_back interstitial if it is loaded;
            // both flags are cleared either way so it is not retried on the next resume.
            if (AppState.pendingBackAd || AppState.pendingReturnAd) {
                if (CmsBannerHelper.isInterstitialLoaded(this, getString(R.string.cms_back)))
                    CmsBannerHelper.showInterstitial(this, getString(R.string.cms_back));

                AppState.pendingBackAd = false;
                AppState.pendingReturnAd = false;
            }

            // Registers this activity as the listener for the CMS callbacks below.
            CmsBannerHelper.resume(this, this);
        }
    }

    @Override
    public void onStickeezReady(String arg0) {
        // Errors from loading the sticker are swallowed so they cannot crash the screen.
        try {
            CmsBannerHelper.loadStickeez(this, getString(R.string.cms_stickeez));
        } catch (Exception ex) {

        }

    }

    @Override
    public void onStickeezLoaded(String message) {
        // The sticker is placed only in layouts that contain stickyR.
        RelativeLayout stickyR = (RelativeLayout) findViewById(R.id.stickyR);
        if (stickyR != null) {
            ViewGroup v = CmsBannerHelper.getStickeezView(this, getString(R.string.cms_stickeez));
            if (v != null) {
                stickyR.removeAllViews();
                stickyR.addView(v);
            }
        }

    }

    @Override
    public void onBackPressed() {
        AppState.backPressed = true;
        // First back press sets exitRequested and tries the exit interstitial; if none can be
        // shown it finishes at once, otherwise finishing waits for onInterstitialClosed or a
        // second back press while the ad shows. adCounter is reset unless keepAdCounter is set.
        if (CmsBannerHelper.isInterstitialShowing()) {
            if (exitRequested) {
                if (!AppState.keepAdCounter)
                    AppState.adCounter = 0;
                finish();
            }
        } else {
            exitRequested = true;
            if (!CmsBannerHelper.showInterstitial(this, exitLabel)) {
                if (!AppState.keepAdCounter)
                    AppState.adCounter = 0;
                finish();
            }
        }
    }

    @Override
    public void onInterstitialClosed(String message) {
        // Both checks are needed so an interstitial from another placement, or one shown before
        // any back press, does not close the activity.
        if (message.equalsIgnoreCase(exitLabel) && exitRequested) {
            if (!AppState.keepAdCounter)
                AppState.adCounter = 0;
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The camera helper's bitmap goes into the bundle so it survives recreation;
        // onRestoreInstanceState reads it back.
        savedInstanceState.putParcelable("viewbitmap", cameraHelper.bitmap);
        savedInstanceState.putBoolean("imageviewvisibility", cameraHelper.bitmap != null);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraHelper.bitmap = (Bitmap) savedInstanceState.getParcelable("viewbitmap");

    }

    public boolean isStartActivityAfterPick() {
        return startActivityAfterPick;
    }

    public void setStartActivityAfterPick(boolean startActivityAfterPick) {
        this.startActivityAfterPick = startActivityAfterPick;
    }

    @Override
    public void j(String message) {

    }

    @Override
    public void i(String message) {
        // With auto-submit and single pick both enabled, the first call after a resume submits at
        // once.
        if (AppInitializer.getInstance(getApplicationContext()).isAutoSubmitEnabled()) {
            if ((AppInitializer.getInstance(getApplicationContext()).isSinglePick()) && !autoSubmitted) {
                autoSubmitted = true;
                submitSelectedImages();
            }
        }

        // In multi-photo mode the OK button appears unless the info text is shown.
        if (maxPhotos != 1) {
            if (!AppInitializer.getInstance(getApplicationContext()).isInfoTextShown())
                okButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the picker's selection into an array, e.g. two selected images give a String[2],
     * stores it in AppState.selectedPaths, and, when resultIntent is set, adds it as "all_path",
     * sets it as the result and, if allowed, starts it; the activity then finishes.
     */
    protected void submitSelectedImages() {
        ArrayList<String> selectedImages = pickView.getSelectedImages();
        String[] paths = new String[selectedImages.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = selectedImages.get(i);
        }

        AppState.selectedPaths = paths;
        if (resultIntent != null) {
            resultIntent.putExtra("all_path", paths);
            setResult(Activity.RESULT_OK, resultIntent);
            if (isStartActivityAfterPick())
                startActivity(resultIntent);
        }

        // Cleared only after copying, so the array already stored is unaffected.
        selectedImages.clear();
        this.finish();
    }

    @Override
    public void h(String message) {
        // The OK button hides once the selection becomes empty.
        if (pickView.getSelectedImages().size() == 0)
            okButton.setVisibility(View.GONE);
    }

    @Override
    public void k(String message) {
        // Submits the selection, then hides the info text.
        submitSelectedImages();
        findViewById(R.id.infoTextView).setVisibility(View.GONE);
    }

    @Override
    public void l(String message) {
        Toast.makeText(getApplicationContext(), getString(R.string.MoreThenXPhotosSelectedMessage), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Copies the image behind sharedPath into external storage on a worker thread, showing the
     * spinner meanwhile, and records the new file path in pendingPath for q to pick up.
     */
    public class SaveImageTask extends AsyncTask {
        String fileName;

        @Override
        protected Object doInBackground(Object[] params) {
            return saveInBackground((Boolean[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaveFinished((Boolean) result);
        }

        protected Boolean saveInBackground(Boolean... params) {
            // "" marks the save as under way; it stays "" if the save fails, which q treats as
            // nothing to add.
            pendingPath = "";
            File f = saveBitmapFile(false);

            if (f != null)
                pendingPath = f.getPath();

            return true;
        }

        @Override
        protected void onPreExecute() {
            savingInProgress = true;
            progressView.setVisibility(View.VISIBLE);
            Animation an = AnimationUtils.loadAnimation(NewMainActivity.this, R.anim.rotate_picture);
            an.setRepeatCount(20);
            progressView.startAnimation(an);
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread after the background step: stops the spinner, clears the saving
         * flag and calls the picker's b.
         */
        protected void onSaveFinished(Boolean result) {
            progressView.setVisibility(View.GONE);
            progressView.clearAnimation();
            savingInProgress = false;
            pickView.b();
        }

        @Override
        protected void onCancelled() {
            savingInProgress = false;
            shouldRetry = true;
        }

        /**
         * Returns null when the URI cannot be decoded or writing fails; share chooses the fixed
         * name ".share.jpg", otherwise the name is the current millisecond count plus ".png".
         */
        public File saveBitmapFile(boolean share) {
            File f = null;
            Uri uri = Uri.parse(sharedPath);
            Bitmap b = null;

            try {
                b = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (b != null) {
                OutputStream fos = null;
                FileStorage fileHelper = new ExternalFileStorage(NewMainActivity.this);
                try {
                    fileName = share ? ".share.jpg" : "" + System.currentTimeMillis() + ".png";
                    fos = fileHelper.openOutputStream(fileName);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    new MediaScanner(NewMainActivity.this, fileHelper.getFile(fileName));
                    // Recycled only after the bitmap is compressed and the stream closed.
                    b.recycle();
                    f = fileHelper.getFile(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a write failure the stream is closed and f stays null.
                    if (fos != null) try { fos.close(); } catch (IOException ignored) { }
                }
            }

            return f;
        }

    }

    @Override
    public void onCmsLoadFailed() {

    }

    @Override
    public void onCmsLoaded() {
        if (loadingIndicator != null) {
            loadingIndicator.hide();
            // Set only when an indicator exists, so later instances skip the loading animation.
            AppState.loadingShown = true;
        }
    }

    @Override
    public void m(String url) {

    }

    @Override
    public void onAdOpened(String path) {
    }

    @Override
    public void p() {
        // Starts the same bounded spinner used for camera results and saves.
        progressView.setVisibility(View.VISIBLE);
        Animation an = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
        an.setRepeatCount(20);
        progressView.startAnimation(an);

    }

    @Override
    public void q() {
        progressView.setVisibility(View.GONE);
        progressView.clearAnimation();
        // Handles the shared image only on the first call: when the picker's a returns false for
        // that path, the image is copied by SaveImageTask instead.
        if (firstLoad) {

            firstLoad = false;
            if (sharedPath != null && !sharedPath.equals("")) {
                if (!pickView.a(sharedPath))
                    startSaveTask();
            }
        }
        // A path saved by SaveImageTask is passed to the picker once it is non-empty.
        if (!(pendingPath == null || pendingPath.equals(""))) {
            pickView.a(pendingPath);

        }

    }

    @Override
    public void onNativeAdsLoaded(String tag) {
        // Only the cms_native placement is used; the shared AppState list is replaced with the new
        // ads.
        if (tag.equalsIgnoreCase(getString(R.string.cms_native))) {
            nativeAds = CmsBannerHelper.getNativeAds(this, tag);
            if (nativeAds != null) {
                AppState.getInstance().nativeAds.clear();
                AppState.getInstance().nativeAds.addAll(nativeAds);
                if (nativeAds.size() > 0) {
                    if (UIApplication.canShowNativeAds(this.getApplicationContext())) {
                        // A shallow clone goes to the picker, so later changes to nativeAds do not
                        // alter the picker's list.
                        pickView.b((ArrayList<NativeAdItem>) nativeAds.clone());
                    }
                }
            }

        }

    }


    public void startSaveTask() {
        // On Honeycomb and later plain execute runs tasks one at a time, so the thread pool lets
        // this save run without waiting for other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
        else
            new SaveImageTask().execute((Boolean[]) null);
    }


    @Override
    protected void onStop()
    {
        // Resources are freed only when the activity is finishing, not on an ordinary stop such as
        // opening the camera.
        if (isFinishing())
        {
            releaseResources();
        }
        super.onStop();
    }

    public void releaseResources()
    {
        if (!cleanedUp)
        {

            if (pickView != null)
                pickView.d();
            if (progressView != null)
                progressView.clearAnimation();
            cleanedUp = true;
        }
    }
}
