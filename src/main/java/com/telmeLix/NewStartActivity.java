/*
 * Home screen that reads which editing features the settings enable, then either opens the one
 * enabled feature straight away or shows all of them as a four-column grid beside a native-ad
 * pager. onCreate inflates the layout and runs onLoadComplete, which looks up the views, builds
 * the option list and sets ConfigFlags.startScreenActive; onCreate then reads that flag to decide
 * on the loading animation. A grid tap comes back through onOptionClicked, which resets
 * AppInitializer, switches its mode flags to the chosen feature, sets NewMainActivity.maxPhotos
 * and hands the gallery class to launchWhenReady. The resumed flag is cleared in onResume and set
 * after each launch, so taps are dropped until the screen resumes again.
 */
package com.telmeLix;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.kovacnicaCmsLibrary.CmsBannerHelper;
import com.kovacnicaCmsLibrary.models.NativeAdItem;
import com.telmeLix.adapters.OptionsAdapter;
import com.telmeLix.settings.AppInitializer;
import com.telmeLix.customComponents.NativeAdsPager;
import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.ColorSplashGallery;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.galleries.PipGallery;
import com.telmeLix.helpers.LoadingAnimator;
import com.telmeLix.helpers.common.AppState;
import com.telmeLix.helpers.common.ConfigFlags;

import java.util.ArrayList;

public class NewStartActivity extends StartActivity implements OptionsAdapter.OptionListener {

    /**
     * All four are looked up in initViews; in the code here only rootLayout is used afterwards, to
     * get the home background in onCreate.
     */
    private RelativeLayout containerLayout, adViewLayout, rootLayout, logoContainer;

    private RecyclerView optionsGridView;

    /**
     * Set up in onCreate, given ads in loadNativeAds, and told about resume, stop, pause and
     * resume-ads events by the overrides below.
     */
    private NativeAdsPager nativeAdsPager;

    /**
     * Pairs of a string key and an option id, one per enabled feature; each id matches a case
     * number in onOptionClicked, for example 2 for mirrors and 6 for collage.
     */
    ArrayList<Pair<String, Integer>> optionItems;

    /**
     * Only created when two or more options are enabled; in the other cases it stays null and the
     * grid has no adapter.
     */
    OptionsAdapter optionsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_start);

        // getStringExtra returns null when the extra is absent; the value is later forwarded once
        // to ChoseCollageActivity and then set back to null.
        sharedPath = getIntent().getStringExtra("path_share");

        // Must run before the next line, because initViews inside it assigns rootLayout; it also
        // sets ConfigFlags.startScreenActive, which the loading check below reads.
        onLoadComplete();
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then leaves the root with no background.
        rootLayout.setBackgroundResource(getResources().getIdentifier("bg_home", "drawable", getPackageName()));

        // White is kept unless the setting parses, for example "FF0000" becomes "#FF0000"; a
        // missing setting skips parsing, and a value parseColor rejects throws, is caught, and
        // also leaves white.
        int nativeTextColor = Color.WHITE;
        String color = AppInitializer.getInstance(getApplicationContext()).getSetting("nativeAdsTextColor");

        if(color != null) {

            try{

                nativeTextColor = Color.parseColor("#" + color);

            } catch(Exception e) {

            }
        }

        // The logo drawable is found by name in the same way as the background, and the one parsed
        // colour is passed for both colour arguments.
        nativeAdsPager.setup(0, NativeAdsPager.HeaderType.LOGO, getResources().getIdentifier("logo", "drawable", getPackageName()), false, nativeTextColor, nativeTextColor, -1);

        // The animation is only created when the grid is active and AppState.loadingShown is still
        // false; otherwise the container is hidden, and the null check covers layouts that do not
        // have it.
        if(ConfigFlags.startScreenActive && !AppState.loadingShown) {

            RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.loadingContainerR);
            loadingView = new LoadingAnimator(loadingLayout, getResources().getIdentifier("android_v", "drawable", getPackageName()));
        } else if(findViewById(R.id.loadingContainerR) != null) {
            findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadComplete() {

        // The parent's work runs before the views are looked up and the options are counted.
        super.onLoadComplete();

        initViews();

        // A fresh list is built on every call, and features are appended in a fixed order
        // (mirrors, collage, picture in picture, blenders, free edit, eraser, colour splash, face
        // swap), which is the order the adapter receives.
        optionItems = new ArrayList<Pair<String, Integer>>();

        // Each of the eight blocks stores its feature's flag and, when it is set, raises the count
        // and adds the matching pair, so the count and the list grow together.
        mirrorsEnabled = AppInitializer.getInstance(getApplicationContext()).isMirrorsEnabled();
        if(mirrorsEnabled) {
            enabledOptionCount++;
            optionItems.add(new Pair<String, Integer>("mirrors_btn", 2));
        }

        collageEnabled = AppInitializer.getInstance(getApplicationContext()).isCollageEnabled();
        if(collageEnabled) {
            enabledOptionCount++;
            optionItems.add(new Pair<String, Integer>("collage_btn", 6));
        }

        pipEnabled = AppInitializer.getInstance(getApplicationContext()).isPipEnabled();
        if(pipEnabled) {
            enabledOptionCount++;
            optionItems.add(new Pair<String, Integer>("picture_in_picture_btn", 3));
        }

        blendersEnabled = AppInitializer.getInstance(getApplicationContext()).isBlendersEnabled();
        if(blendersEnabled) {
            enabledOptionCount++;
            optionItems.add(new Pair<String, Integer>("blenders_btn", 1));
        }

        freeEditEnabled = AppInitializer.getInstance(getApplicationContext()).isFreeEditEnabled();
        if(freeEditEnabled) {
            enabledOptionCount++;
            optionItems.add(new Pair<String, Integer>("free_edit_btn", 0));
        }

        bgdEraserEnabled = AppInitializer.getInstance(getApplicationContext()).isBgdEraserEnabled();
        if(bgdEraserEnabled) {
            enabledOptionCount++;
            optionItems.add(new Pair<String, Integer>("bgd_eraser_btn", 7));
        }

        colorSplashEnabled = AppInitializer.getInstance(getApplicationContext()).isColorSplashEnabled();
        if(colorSplashEnabled) {
            enabledOptionCount++;
            optionItems.add(new Pair<String, Integer>("color_splash_btn", 5));
        }

        faceSwapEnabled = AppInitializer.getInstance(getApplicationContext()).isFaceSwapEnabled();
        if(faceSwapEnabled) {
            enabledOptionCount++;
            optionItems.add(new Pair<String, Integer>("face_swap_btn", 4));
        }

        // enabledOptionCount is not reset in this method, so it also carries whatever value it
        // held on entry. A count of 0 shows nothing, 1 opens
        // that option directly, and 2 or more builds the grid.
        switch(enabledOptionCount) {
            // With no features enabled, neither a grid nor a launch happens and
            // ConfigFlags.startScreenActive keeps its earlier value.
            case 0:

                break;

            case 1:
                // Only one option is enabled: open it directly instead of showing the grid
                ConfigFlags.startScreenActive = false;

                // The first three checks ask AppInitializer again and are chained with else-if;
                // the last five are separate ifs on the stored booleans. With only colour splash
                // enabled, for example, every earlier check is false, the colour splash block
                // launches ColorSplashGallery, and then firstLaunch is cleared.
                if (AppInitializer.getInstance(getBaseContext()).isBlendersEnabled())
                {
                    // The blender gallery allows two photos; the other single-feature galleries
                    // allow one, and free edit allows ten.
                    NewMainActivity.maxPhotos = 2;
                    launchWhenReady(BlenderGallery.class, true);

                    resumed = true;
                }
                else if (AppInitializer.getInstance(getBaseContext()).isMirrorsEnabled())
                {
                    // Mirrors run in single-image mode with frames off, and the multi-image tool
                    // is taken out of the editor tools.
                    AppInitializer.getInstance(getApplicationContext()).setSingleImage(true);
                    AppInitializer.getInstance(getApplicationContext()).setFramesEnabled(false);

                    // The first tool whose id equals AppState.multiImageToolId is removed and
                    // editorToolCount is lowered with it; the break stops after that one removal,
                    // so the index shift that remove causes is never walked over.
                    for(int i = 0; i <  AppInitializer.editorTools.size(); i++) {

                        if(AppInitializer.editorTools.get(i).second == AppState.multiImageToolId) {

                            AppInitializer.editorTools.remove(i);
                            AppInitializer.getInstance(getApplicationContext()).editorToolCount--;

                            break;
                        }
                    }
                    NewMainActivity.maxPhotos = 1;
                    launchWhenReady(MirrorGallery.class, true);

                    resumed = true;
                }

                else if (AppInitializer.getInstance(getBaseContext()).isPipEnabled())
                {
                    AppInitializer.getInstance(getApplicationContext()).setSingleImage(true);

                    // Keep only the square aspect ratio
                    for (int i = AppInitializer.getInstance(getApplicationContext()).getAspectRatios().size() -1; i >= 0; i--)
                    {
                        if (!AppInitializer.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1"))
                        {
                            AppInitializer.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                        }
                    }

                    for(int i = 0; i <  AppInitializer.editorTools.size(); i++) {

                        if(AppInitializer.editorTools.get(i).second == AppState.multiImageToolId) {

                            AppInitializer.editorTools.remove(i);
                            AppInitializer.getInstance(getApplicationContext()).editorToolCount--;

                            break;
                        }
                    }
                    NewMainActivity.maxPhotos = 1;
                    launchWhenReady(PipGallery.class, true);

                    resumed = true;
                    // Unlike the other branches, this one clears firstLaunch itself and then
                    // breaks out of the whole switch, so the five checks below and the line after
                    // them are skipped.
                    firstLaunch = false;

                    break;
                }
                if (faceSwapEnabled)
                {
                    AppInitializer.getInstance(getApplicationContext()).setSingleImage(true);

                    NewMainActivity.maxPhotos = 1;
                    launchWhenReady(FaceSwapGallery.class, true);

                    resumed = true;
                }
                if (collageEnabled)
                {
                    // Collage also keeps only the 1:1 ratio before its activity starts.
                    for (int i = AppInitializer.getInstance(getApplicationContext()).getAspectRatios().size() -1; i >= 0; i--)
                    {
                        if (!AppInitializer.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1"))
                        {
                            AppInitializer.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                        }
                    }

                    // The collage screen is started directly rather than through launchWhenReady,
                    // and finish() then takes this activity off the back stack.
                    Intent intent = new Intent(this, ChoseCollageActivity.class);
                    if(sharedPath != null) {
                        intent.putExtra("path_share", sharedPath);
                    }

                    sharedPath = null;
                    startActivity(intent);

                    finish();

                    resumed = true;
                }
                if (colorSplashEnabled)
                {
                    AppInitializer.getInstance(getApplicationContext()).setSingleImage(true);
                    AppInitializer.getInstance(getApplicationContext()).setFramesEnabled(false);

                    for(int i = 0; i <  AppInitializer.editorTools.size(); i++) {

                        if(AppInitializer.editorTools.get(i).second == AppState.multiImageToolId) {

                            AppInitializer.editorTools.remove(i);
                            AppInitializer.getInstance(getApplicationContext()).editorToolCount--;

                            break;
                        }
                    }
                    NewMainActivity.maxPhotos = 1;
                    launchWhenReady(ColorSplashGallery.class, true);

                    resumed = true;
                }

                if (freeEditEnabled)
                {
                    // Free edit allows up to ten photos and makes no other settings change in this
                    // path.
                    NewMainActivity.maxPhotos = 10;
                    launchWhenReady(FreeHandGallery.class, true);

                    resumed = true;
                }

                if (bgdEraserEnabled)
                {
                    // The eraser is the only branch here that switches a mode on; it does not set
                    // resumed, unlike the branches above.
                    AppInitializer.getInstance(getApplicationContext()).setSingleImage(true);
                    AppInitializer.getInstance(getApplicationContext()).setBgdEraserMode(true);

                    NewMainActivity.maxPhotos = 1;
                    launchWhenReady(BgdEraserGallery.class, true);
                }

                // Reached by every branch of the single-option case except picture in picture,
                // which breaks out earlier.
                firstLaunch = false;
                break;
            default:

                // The adapter gets the count and the list built above, shown four to a row; nested
                // scrolling is turned off so the grid does not scroll separately inside a
                // scrolling parent.
                optionsAdapter = new OptionsAdapter(getApplicationContext(), enabledOptionCount, optionItems);
                optionsAdapter.setOptionListener(this);
                optionsGridView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                optionsGridView.setAdapter(optionsAdapter);
                optionsGridView.setNestedScrollingEnabled(false);

                // An instance is needed because getStartMessage is called on an object, while
                // startScreenActive is a static field.
                ConfigFlags configFlags = new ConfigFlags();

                // Marking the grid as active is what lets onCreate show the loading animation and
                // lets loadNativeAds fetch ads.
                ConfigFlags.startScreenActive = true;
                String message = configFlags.getStartMessage(getApplicationContext());

                // getStartMessage must return a non-null string; the dialog is shown only when the
                // message has text, and its one button uses noOpListener.
                if (!message.equals(""))
                {
                    (new AlertDialog.Builder(this))
                            .setMessage(message)
                            .setNeutralButton("OK", noOpListener).show();
                }

                break;
        }
    }

    /**
     * Must run after setContentView; each cast assumes the view with that id has the stated type
     * and throws ClassCastException otherwise.
     */
    private void initViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        adViewLayout = (RelativeLayout) findViewById(R.id.adView);
        containerLayout = (RelativeLayout) findViewById(R.id.container);
        logoContainer = (RelativeLayout) findViewById(R.id.logoContainer);
        nativeAdsPager = (NativeAdsPager) findViewById(R.id.recycleViewNative);

        optionsGridView  = (RecyclerView) findViewById(R.id.optionsGridView);
    }

    @Override
    public void onResume() {

        // Clearing the flag before the parent resumes lets grid taps work again once the user is
        // back on this screen.
        resumed = false;
        if(nativeAdsPager != null) {
            nativeAdsPager.onActivityResume();
        }
        super.onResume();
    }

    @Override
    public void onOptionClicked(int optionId) {

        // Taps are ignored while resumed is true, which is from a launch until the next onResume,
        // so a quick second tap cannot start a second gallery.
        if(!resumed) {

            // The options are built again from the settings, so the single-image mode, frames,
            // tools and ratios that an earlier tap changed do not carry into this one.
            AppInitializer.init(getApplicationContext());

            switch(optionId) {
                // Free edit turns off the seven other mode flags and allows ten photos.
                case 0:
                    AppInitializer.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setPipMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setCollageMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBgdEraserMode(false);
                    NewMainActivity.maxPhotos = 10;
                    launchWhenReady(FreeHandGallery.class, false);

                    resumed = true;
                    break;

                // Blenders turn off the other modes (free hand is cleared here instead of blender)
                // and allow two photos.
                case 1:
                    AppInitializer.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setPipMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setCollageMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBgdEraserMode(false);
                    NewMainActivity.maxPhotos = 2;
                    launchWhenReady(BlenderGallery.class, false);

                    resumed = true;
                    break;

                // Mirrors match the single-option path: single image, frames off, and the
                // multi-image tool removed, with one photo.
                case 2:
                    AppInitializer.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setPipMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setSingleImage(true);
                    AppInitializer.getInstance(getApplicationContext()).setFramesEnabled(false);
                    AppInitializer.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setCollageMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBgdEraserMode(false);

                    for(int i = 0; i <  AppInitializer.editorTools.size(); i++) {

                        if(AppInitializer.editorTools.get(i).second == AppState.multiImageToolId) {

                            AppInitializer.editorTools.remove(i);
                            AppInitializer.getInstance(getApplicationContext()).editorToolCount--;

                            break;
                        }
                    }
                    NewMainActivity.maxPhotos = 1;
                    launchWhenReady(MirrorGallery.class, false);

                    resumed = true;
                    break;

                // Picture in picture keeps only the 1:1 ratio and removes the multi-image tool,
                // using the same backward and break loops as above.
                case 3:
                    AppInitializer.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setCollageMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBgdEraserMode(false);

                    for (int i = AppInitializer.getInstance(getApplicationContext()).getAspectRatios().size() -1; i >= 0; i--)
                    {
                        if (!AppInitializer.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1"))
                        {
                            AppInitializer.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                        }
                    }

                    for(int i = 0; i <  AppInitializer.editorTools.size(); i++) {

                        if(AppInitializer.editorTools.get(i).second == AppState.multiImageToolId) {

                            AppInitializer.editorTools.remove(i);
                            AppInitializer.getInstance(getApplicationContext()).editorToolCount--;

                            break;
                        }
                    }
                    NewMainActivity.maxPhotos = 1;
                    launchWhenReady(PipGallery.class, false);

                    resumed = true;
                    break;

                // Face swap runs in single-image mode but leaves the editor tools and ratios as
                // the reset produced them.
                case 4:
                    AppInitializer.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setPipMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setSingleImage(true);
                    AppInitializer.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setCollageMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBgdEraserMode(false);
                    NewMainActivity.maxPhotos = 1;
                    launchWhenReady(FaceSwapGallery.class, false);

                    resumed = true;
                    break;

                // Colour splash runs as a single image with frames off and without the multi-image
                // tool.
                case 5:
                    AppInitializer.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setPipMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setSingleImage(true);
                    AppInitializer.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setFramesEnabled(false);
                    AppInitializer.getInstance(getApplicationContext()).setCollageMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBgdEraserMode(false);

                    for(int i = 0; i <  AppInitializer.editorTools.size(); i++) {

                        if(AppInitializer.editorTools.get(i).second == AppState.multiImageToolId) {

                            AppInitializer.editorTools.remove(i);
                            AppInitializer.getInstance(getApplicationContext()).editorToolCount--;

                            break;
                        }
                    }
                    NewMainActivity.maxPhotos = 1;
                    launchWhenReady(ColorSplashGallery.class, false);

                    resumed = true;
                    break;
                // Collage turns single-image mode off, keeps only the 1:1 ratio, and starts
                // ChoseCollageActivity without calling finish, so pressing back returns to this
                // grid.
                case 6:

                    AppInitializer.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setPipMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setSingleImage(false);
                    AppInitializer.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBgdEraserMode(false);

                    for (int i = AppInitializer.getInstance(getApplicationContext()).getAspectRatios().size() -1; i >= 0; i--)
                    {
                        if (!AppInitializer.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1"))
                        {
                            AppInitializer.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                        }
                    }

                    Intent intent = new Intent(this, ChoseCollageActivity.class);
                    if(sharedPath != null) {
                        intent.putExtra("path_share", sharedPath);
                    }

                    sharedPath = null;
                    startActivity(intent);

                    resumed = true;
                    break;
                // The eraser case is the only one in this switch that passes true to a mode
                // setter, setBgdEraserMode.
                case 7:
                    AppInitializer.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setPipMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setSingleImage(true);
                    AppInitializer.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setCollageMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setPipMode(false);
                    AppInitializer.getInstance(getApplicationContext()).setBgdEraserMode(true);

                    NewMainActivity.maxPhotos = 1;

                    launchWhenReady(BgdEraserGallery.class, false);

                    resumed = true;

                    break;

                // Any id outside 0 to 7 opens NewMainActivity with no mode changes.
                default:
                    launchWhenReady(NewMainActivity.class, false);

                    resumed = true;
                    break;
            }
        }
    }

    @Override
    public void loadNativeAds(String _marker) {

        // Ads are fetched only while the grid is the active start screen, so the single-option
        // path never loads them here.
        if(ConfigFlags.startScreenActive) {

            ArrayList<NativeAdItem> bannersData = CmsBannerHelper.getNativeAds(this, getString(R.string.cms_native));

            // The shared list in AppState is emptied and refilled with the fetched ads on every
            // call.
            AppState.getInstance().nativeAds.clear();
            AppState.getInstance().nativeAds.addAll(bannersData);

            // The pager gets a shallow copy, so a later clear of the shared list does not empty
            // the pager's list; ads go to the pager only when there are some and
            // UIApplication.canShowAds allows it.
            if(bannersData != null && bannersData.size() > 0 && UIApplication.canShowAds(getApplicationContext())) {
                nativeAdsPager.setNativeAds(this, (ArrayList<NativeAdItem>) bannersData.clone());
            }
        }
    }

    @Override
    protected void onStop() {

        // The parent stops first, and then the pager is told; the null check covers a stop before
        // the views were looked up.
        super.onStop();

        if(nativeAdsPager != null) {
            nativeAdsPager.onActivityStop();
        }
    }

    @Override
    public void pauseAds(String _marker) {

        // The pager is paused before the parent's pause logic runs.
        if(nativeAdsPager != null) {
            nativeAdsPager.pauseAds();
        }
        super.pauseAds(_marker);
    }

    @Override
    public void resumeAds(String _marker) {
        // The pager resumes before the parent, the reverse of the order in onStop.
        if(nativeAdsPager != null) {
            nativeAdsPager.resumeAds();
        }

        super.resumeAds(_marker);
    }
}
