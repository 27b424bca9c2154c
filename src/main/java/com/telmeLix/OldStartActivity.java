/*
 * Builds the start screen of option buttons and turns the user's choice into mode flags on the
 * shared AppInitializer instance, then opens the next screen. onCreate inflates the layout and
 * calls onLoadComplete, which binds the buttons and counts the enabled options. With one enabled
 * option it sets that option's flags and launches at once; with two or more it shows the enabled
 * buttons and leaves the choice to the click listener. Both paths can trim the shared aspect ratio
 * list to "1:1" and drop the multi-image tool from AppInitializer.editorTools before opening
 * NewMainActivity, or ChoseCollageActivity for collage. Mode flags that a branch does not set keep
 * the values they already had in the AppInitializer instance.
 */
package com.telmeLix;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.common.AppState;
import com.telmeLix.helpers.common.ConfigFlags;
import com.telmeLix.settings.AppInitializer;

/**
 * Start screen built on StartActivity, which supplies the fields used here, such as resumed,
 * enabledOptionCount, the button references and launchWhenReady.
 */
public class OldStartActivity extends StartActivity {

  /**
   * One listener serves all eight option buttons and picks the branch from the id of the tapped
   * view.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      // resumed is set to true after any launch, so further taps are ignored until something
      // resets it, and a quick double tap cannot open two screens.
      if (!resumed) {
        switch (v.getId()) {
          // Background eraser works on a single photo, so single-image mode is switched on and
          // every other mode flag is cleared.
          case R.id.backgroundEraser:
            AppInitializer.getInstance(
              getApplicationContext()).setFreeHandMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setBlenderMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setPipMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setSingleImage(true);

            AppInitializer.getInstance(
              getApplicationContext()).setMirrorMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setColorSplashMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setCollageMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setFaceSwapMode(false);
            break;
          // Free edit clears the other modes but does not set single-image mode or its own
          // free-hand flag, so those keep their current values.
          case R.id.freeEdit:
            AppInitializer.getInstance (
              getApplicationContext()).setBlenderMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setMirrorMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setPipMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setFaceSwapMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setColorSplashMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setCollageMode(false);
            break;
          // Blenders clear the other modes and leave single-image mode as it was.
          case R.id.blender:
            AppInitializer.getInstance(
              getApplicationContext()).setFreeHandMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setMirrorMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setPipMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setFaceSwapMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setColorSplashMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setCollageMode(false);
            break;
          // Mirrors use one photo with frames turned off, and the multi-image tool is taken out of
          // the editor tool list below.
          case R.id.mirror:
            AppInitializer.getInstance(
              getApplicationContext()).setFreeHandMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setBlenderMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setPipMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setSingleImage(true);

            AppInitializer.getInstance(
              getApplicationContext()).setFramesEnabled(false);

            AppInitializer.getInstance(
              getApplicationContext()).setFaceSwapMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setColorSplashMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setCollageMode(false);

            // Only the first match is removed; the break avoids reading indices that shifted after
            // remove, and editorToolCount is decremented in the same step so it stays equal to the
            // list size.
            for (int i = 0; i < AppInitializer.editorTools.size(); i++) {
              if (AppInitializer.editorTools
                .get(i).second == AppState.multiImageToolId) {
                AppInitializer.editorTools
                  .remove(i);
                AppInitializer.getInstance(getApplicationContext())
                  .editorToolCount--;
                break;
              }
            }
            break;
          // Picture in picture keeps only square output and loses the multi-image tool, but does
          // not change single-image or frames settings.
          case R.id.pip:
            AppInitializer.getInstance(
              getApplicationContext()).setFreeHandMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setBlenderMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setMirrorMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setFaceSwapMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setColorSplashMode(false);
            AppInitializer.getInstance(
              getApplicationContext()).setCollageMode(false);

            // The list is walked from the end so a removal does not shift entries that are still
            // to be checked. Example: ["1:1", "4:3", "16:9"] loses index 2, then index 1, keeps
            // index 0 and ends as ["1:1"].
            for (int i =
                 AppInitializer.getInstance(
                   getApplicationContext()).getAspectRatios().size() - 1;
                 i >= 0;
                 i--) {
              // Any entry that is not exactly "1:1" is removed, so a list with no "1:1" entry ends
              // up empty.
              if (
                !AppInitializer.getInstance(
                  getApplicationContext()).getAspectRatios().get(i)
                  .equals(
                    "1:1")) {
                AppInitializer.getInstance(
                  getApplicationContext()).getAspectRatios().remove(i);
              }
            }

            // Same single-match removal as in the mirror branch; if no tool has the multi-image
            // id, the list and editorToolCount stay unchanged.
            for (int i = 0; i < AppInitializer.editorTools.size(); i++) {
              if (AppInitializer.editorTools
                .get(i).second == AppState.multiImageToolId) {
                AppInitializer.editorTools
                  .remove(i);
                AppInitializer.getInstance(getApplicationContext())
                  .editorToolCount--;
                break;
              }
            }

            break;
          // Face swap needs a single photo and clears every other mode, but leaves frames and the
          // editor tool list untouched.
          case R.id.faceSwap:
            AppInitializer.getInstance(
              getApplicationContext()).setFreeHandMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setBlenderMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setPipMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setSingleImage(true);

            AppInitializer.getInstance(
              getApplicationContext()).setMirrorMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setColorSplashMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setCollageMode(false);
            break;
          // Color splash works on one photo without frames and, like mirrors, drops the
          // multi-image tool.
          case R.id.splash:
            AppInitializer.getInstance(
              getApplicationContext()).setFreeHandMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setBlenderMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setPipMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setSingleImage(true);

            AppInitializer.getInstance(
              getApplicationContext()).setMirrorMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setFaceSwapMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setFramesEnabled(false);

            AppInitializer.getInstance(
              getApplicationContext()).setCollageMode(false);

            for (int i = 0; i < AppInitializer.editorTools.size(); i++) {
              if (AppInitializer.editorTools
                .get(i).second == AppState.multiImageToolId) {
                AppInitializer.editorTools
                  .remove(i);
                AppInitializer.getInstance(getApplicationContext())
                  .editorToolCount--;
                break;
              }
            }
            break;
          // Collage is the only branch that turns single-image mode off, since a collage combines
          // several photos.
          case R.id.collage:
            AppInitializer.getInstance(
              getApplicationContext()).setFreeHandMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setBlenderMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setPipMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setSingleImage(false);

            AppInitializer.getInstance(
              getApplicationContext()).setMirrorMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setColorSplashMode(false);

            AppInitializer.getInstance(
              getApplicationContext()).setFaceSwapMode(false);

            // Collage cells use a square ratio, so the same backward trim down to "1:1" runs here.
            for (int i =
                 AppInitializer.getInstance(getApplicationContext()).getAspectRatios()
                   .size() - 1;
                 i >= 0; i--) {
              if (!AppInitializer.getInstance(getApplicationContext())
                .getAspectRatios().get(i).equals("1:1")) {
                AppInitializer.getInstance(getApplicationContext())
                  .getAspectRatios().remove(i);
              }
            }

            // Collage opens its own chooser screen instead of NewMainActivity, so the branch
            // returns early and skips the shared launch at the end of the switch.
            Intent intent = new Intent(OldStartActivity.this, ChoseCollageActivity.class);
            startActivity(intent);
            resumed = true;
            return;
          default:
            break;
        }
        // Every branch except collage reaches this shared launch; the default case, for an unknown
        // view id, also launches without changing any flag. The second argument is false here and
        // true on the automatic single-option path.
        launchWhenReady(NewMainActivity.class, false);
        resumed = true;
      }
    }
  };

  /**
   * The layout has to be set before onLoadComplete runs, because that method looks up every view
   * by id.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_start);

    onLoadComplete();
  }

  /**
   * Binds the views, counts the enabled options and then chooses between launching at once and
   * showing a menu. Because it adds to enabledOptionCount without resetting it, calling it more
   * than once on one instance raises the count further.
   */
  @Override
  public void onLoadComplete() {
    super.onLoadComplete();

    // The background and logo drawables are looked up by name in this app's package at run time
    // rather than through generated R ids.
    findViewById(R.id.root).setBackgroundResource(
      getResources().getIdentifier(
        "bg_home",
        "drawable", getPackageName()
      )
    );

    ((ImageView) findViewById(R.id.logo)).setImageResource(
      getResources().getIdentifier(
        "logo",
        "drawable", getPackageName()
      )
    );

    // adView is only stored for the parent class; footerLayout is needed at the end to set the
    // button row's weight sum.
    adView = (RelativeLayout) findViewById(R.id.adView);
    footerLayout = (LinearLayout)
      findViewById(R.id.optionHolder);

    // Every button gets the same listener whether or not its option is enabled; only the default
    // case below makes the enabled ones visible.
    freeEditButton = (ImageView)
      findViewById(R.id.freeEdit);
    freeEditButton.setOnClickListener(clickListener);

    blenderButton = (ImageView)
      findViewById(R.id.blender);
    blenderButton.setOnClickListener(clickListener);

    mirrorButton = (ImageView)
      findViewById(R.id.mirror);
    mirrorButton.setOnClickListener(clickListener);

    pipButton = (ImageView)
      findViewById(R.id.pip);
    pipButton.setOnClickListener(clickListener);

    faceSwapButton = (ImageView)
      findViewById(R.id.faceSwap);
    faceSwapButton.setOnClickListener(clickListener);

    splashButton = (ImageView)
      findViewById(R.id.splash);
    splashButton.setOnClickListener(clickListener);

    collageButton = (ImageView)
      findViewById(R.id.collage);
    collageButton.setOnClickListener(clickListener);

    backgroundEraserButton = (ImageView)
      findViewById(R.id.backgroundEraser);
    backgroundEraserButton.setOnClickListener(clickListener);

    // enabledOptionCount ends up as the number of enabled options, from 0 to 8.
    freeEditEnabled =
      AppInitializer.getInstance(
        getApplicationContext()
      ).isFreeEditEnabled();
    if (freeEditEnabled) {
      enabledOptionCount++;
    }

    blendersEnabled = AppInitializer.getInstance(getApplicationContext())
      .isBlendersEnabled();
    if (blendersEnabled) {
      enabledOptionCount++;
    }

    mirrorsEnabled =
      AppInitializer.getInstance(getApplicationContext()).isMirrorsEnabled();
    if (mirrorsEnabled) {
      enabledOptionCount++;
    }

    pipEnabled =
      AppInitializer.getInstance(getApplicationContext()).isPipEnabled();
    if (pipEnabled) {
      enabledOptionCount++;
    }

    faceSwapEnabled = AppInitializer.getInstance(getApplicationContext())
      .isFaceSwapEnabled();
    if (faceSwapEnabled) {
      enabledOptionCount++;
    }

    colorSplashEnabled =
      AppInitializer.getInstance(getApplicationContext()).isColorSplashEnabled();
    if (colorSplashEnabled) {
      enabledOptionCount++;
    }

    collageEnabled =
      AppInitializer.getInstance(getApplicationContext()).isCollageEnabled();
    if (collageEnabled) {
      enabledOptionCount++;
    }

    bgdEraserEnabled =
      AppInitializer.getInstance(getApplicationContext()).isBgdEraserEnabled();
    if (bgdEraserEnabled) {
      enabledOptionCount++;
    }

    // The number of enabled options picks one of three paths: nothing, a direct launch, or a menu
    // of buttons.
    switch (enabledOptionCount) {
      // With no option enabled, no button is made visible here, nothing is launched and the footer
      // weight sum becomes 0.
      case 0:
        break;
      case 1:
        // A single enabled option opens it directly
        ConfigFlags.startScreenActive = false;
        // The mirror check asks AppInitializer again instead of reading the mirrorsEnabled field,
        // and uses the base context for that lookup.
        if (AppInitializer.getInstance(getBaseContext()).isMirrorsEnabled()) {
          AppInitializer.getInstance(getApplicationContext())
            .setSingleImage(true);
          AppInitializer.getInstance(getApplicationContext())
            .setFramesEnabled(false);

          for (int i = 0; i < AppInitializer.editorTools.size(); i++) {
            if (
              AppInitializer.editorTools.get(i).second
                == AppState.multiImageToolId) {
              AppInitializer.editorTools.remove(i);
              AppInitializer.getInstance(getApplicationContext()).editorToolCount--;
              break;
            }
          }
        } else if (pipEnabled) {
          // Picture in picture gets single-image mode here, which its click branch does not set,
          // and then the same square-ratio trim and tool removal.
          AppInitializer.getInstance(getApplicationContext())
            .setSingleImage(true);

          for (int i =
               AppInitializer.getInstance(getApplicationContext()).getAspectRatios()
                 .size() - 1;
               i >= 0; i--) {
            if (
              !AppInitializer.getInstance(getApplicationContext())
                .getAspectRatios().get(i).equals("1:1")) {
              AppInitializer.getInstance(getApplicationContext()).getAspectRatios().remove(i);
            }
          }

          for (int i = 0; i < AppInitializer.editorTools.size(); i++) {
            if (AppInitializer.
              editorTools.get(i).second == AppState.multiImageToolId) {
              AppInitializer.editorTools
                .remove(i);
              AppInitializer.getInstance(getApplicationContext())
                .editorToolCount--;
              break;
            }
          }
        }
        // Face swap and the background eraser only need single-photo mode, as in their click
        // branches.
        if (faceSwapEnabled || bgdEraserEnabled) {
          AppInitializer.getInstance(getApplicationContext())
            .setSingleImage(true);
        }
        // Collage again opens its chooser and returns, so firstLaunch and the footer weight sum
        // below are not updated on this path.
        if (collageEnabled) {
          for (int i = AppInitializer.getInstance(getApplicationContext())
            .getAspectRatios().size() - 1; i >= 0; i--) {
            if (!AppInitializer.getInstance(getApplicationContext())
              .getAspectRatios().get(i).equals("1:1")) {
              AppInitializer.getInstance(getApplicationContext())
                .getAspectRatios().remove(i);
            }
          }

          Intent intent = new Intent(this, ChoseCollageActivity.class);
          startActivity(intent);
          resumed = true;
          return;
        } else if (colorSplashEnabled) {
          // Same flag setup as the color splash click branch: one photo, no frames and no
          // multi-image tool.
          AppInitializer.getInstance(getApplicationContext())
            .setSingleImage(true);
          AppInitializer.getInstance(getApplicationContext())
            .setFramesEnabled(false);
          for (int i = 0; i < AppInitializer.editorTools.size(); i++) {
            if (AppInitializer.
              editorTools.get(i).second == AppState.multiImageToolId) {
              AppInitializer.editorTools
                .remove(i);
              AppInitializer.getInstance(getApplicationContext())
                .editorToolCount--;
              break;
            }
          }
        }
        // The launch passes true here, unlike the click path, and firstLaunch is cleared after it.
        launchWhenReady(NewMainActivity.class, true);
        firstLaunch = false;
        break;

      // Two or more options: the start screen stays up, each enabled button is made visible, and
      // its image is loaded by drawable name.
      default:
        ConfigFlags.startScreenActive = true;

        if (freeEditEnabled) {
          freeEditButton.setVisibility(View.VISIBLE);
          freeEditButton.setImageResource(
            getResources().getIdentifier(
              "free_edit_btn",
              "drawable", getPackageName()
            )
          );
        }
        if (blendersEnabled) {
          blenderButton.setVisibility(View.VISIBLE);
          blenderButton.setImageResource(
            getResources().getIdentifier(
              "blenders_btn",
              "drawable", getPackageName()
            )
          );
        }
        if (mirrorsEnabled) {
          mirrorButton.setVisibility(View.VISIBLE);
          mirrorButton.setImageResource(
            getResources().getIdentifier(
              "mirrors_btn",
              "drawable", getPackageName()
            )
          );
        }
        if (pipEnabled) {
          pipButton.setVisibility(View.VISIBLE);
          pipButton.setImageResource(
            getResources().getIdentifier(
              "picture_in_picture_btn",
              "drawable", getPackageName()
            )
          );
        }
        if (faceSwapEnabled) {
          faceSwapButton.setVisibility(View.VISIBLE);
          faceSwapButton.setImageResource(
            getResources().getIdentifier(
              "face_swap_btn",
              "drawable", getPackageName()
            )
          );
        }
        if (colorSplashEnabled) {
          splashButton.setVisibility(View.VISIBLE);
          splashButton.setImageResource(
            getResources().getIdentifier(
              "color_splash_btn",
              "drawable", getPackageName()
            )
          );
        }
        if (collageEnabled) {
          collageButton.setVisibility(View.VISIBLE);
          collageButton.setImageResource(
            getResources().getIdentifier(
              "collage_btn",
              "drawable", getPackageName()
            )
          );
        }
        if (bgdEraserEnabled) {
          backgroundEraserButton.setVisibility(View.VISIBLE);
          backgroundEraserButton.setImageResource(
            getResources().getIdentifier(
              "bgd_eraser_btn",
              "drawable", getPackageName()
            )
          );
        }

        // The notice starts from the text returned by getStartMessage and adds a part for each
        // enabled option in the order free edit, mirrors, blenders, collage, background eraser;
        // picture in picture, face swap and color splash add nothing.
        ConfigFlags configFlags = new ConfigFlags();

        String errorMsg = configFlags.getStartMessage(getApplicationContext());

        if (
          AppInitializer.getInstance(
            getApplicationContext()
          ).isFreeEditEnabled()
          ) {
          errorMsg += configFlags.messageFor("free_edit_btn");
        }

        if (AppInitializer.getInstance(getApplicationContext()).isMirrorsEnabled()) {
          errorMsg += configFlags.messageFor("mirrors_btn");
        }

        if (
          AppInitializer.getInstance(
            getApplicationContext()
          ).isBlendersEnabled()
          ) {
          errorMsg += configFlags.messageFor("blenders_btn");
        }

        if (AppInitializer.getInstance(getApplicationContext()).isCollageEnabled()) {
          errorMsg += configFlags.messageFor("collage_btn");
        }

        if (AppInitializer.getInstance(getApplicationContext()).isBgdEraserEnabled()) {
          errorMsg += configFlags.messageFor("bgd_eraser_btn");
        }

        // Show messages alert
        if (!errorMsg.equals("")) {
          // The dialog appears only when the combined text is not empty, and its single OK button
          // uses noOpListener.
          new AlertDialog.Builder(OldStartActivity.this)
            .setMessage(errorMsg)
            .setNeutralButton("OK", noOpListener)
            .show();
        }

        break;
    }
    // The footer's total weight equals the number of enabled options, so the layout weights of the
    // visible buttons are measured against that count. In the single-option case it is 1, and in
    // the empty case it is 0, which LinearLayout treats as unset and replaces with the sum of its
    // children's weights.
    footerLayout.setWeightSum(enabledOptionCount);
  }
}
