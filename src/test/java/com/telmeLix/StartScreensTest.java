/*
 * Checks under Robolectric the two start screens and the collage ratio chooser. The tests look at
 * which options each screen shows for the settings' "options" map, which screen a tap starts, and
 * what static state each choice leaves behind: NewMainActivity.maxPhotos, AppInitializer's tools
 * and aspect ratios, and its mode flags. They also cover the storage permission flow and the start
 * message. Every test begins from TestApp.reset(), then changes the settings through
 * TestApp.options or settings() before starting a screen, because the screens read them when they
 * are created. The helpers option and next find a grid cell by its button name and the class of
 * the next started screen.
 */
package com.telmeLix;

import static com.telmeLix.TestApp.settings;
import static com.telmeLix.TestApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.ColorSplashGallery;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.galleries.PipGallery;
import com.telmeLix.settings.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test so that static state left by an earlier test does not shift the
		// counts expected here. That state includes maxPhotos, editorTools, the mode flags and a
		// denied permission.
		TestApp.reset();
	}

	/**
	 * Finds the grid cell whose content description holds the button name, such as "mirrors_btn".
	 * Only the children the RecyclerView has attached are searched.
	 */
	private static View option(Activity start, String buttonName) {
		RecyclerView grid = start.findViewById(R.id.optionsGridView);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// contentEquals compares against the CharSequence the view returns, which need not be
			// a String, so equals could fail where the text matches.
			if (buttonName.contentEquals(grid.getChildAt(i).getContentDescription())) return grid.getChildAt(i);
		}
		// Failing here names the missing option, instead of a NullPointerException at
		// performClick.
		throw new AssertionError("no option " + buttonName);
	}

	/**
	 * Takes started intents off the shadow's queue and skips those without a component, that is,
	 * implicit intents. It returns the class of the first explicit one, or null when the queue is
	 * empty. Each call consumes what it reads.
	 */
	private static Class<?> next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		while (intent != null && intent.getComponent() == null) intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : shadowOf(intent).getIntentClass();
	}

	/** A mode flag of the options, which only the editors read. */
	private static boolean mode(String name) throws Exception {
		// getDeclaredField finds the field whatever its access; a renamed field makes it throw
		// NoSuchFieldException.
		java.lang.reflect.Field flag = AppInitializer.class.getDeclaredField(name);
		// Lets the value be read regardless of the field's declared access.
		flag.setAccessible(true);
		return flag.getBoolean(AppInitializer.getInstance(TestApp.app()));
	}

	@Test
	public void launcherShowsOneOptionPerEnabledOption() throws Exception {
		RecyclerView grid = start(NewStartActivity.class).findViewById(R.id.optionsGridView);
		// With the shipped settings the grid holds eight cells, one per enabled option.
		assertEquals(8, grid.getChildCount());

		// Every option key is switched off and only these three are switched on, so a newly
		// started screen shows three cells.
		TestApp.options(true, "freeEdit", "mirrors", "collage");
		grid = start(NewStartActivity.class).findViewById(R.id.optionsGridView);
		assertEquals(3, grid.getChildCount());
	}

	@Test
	public void eachOptionOpensItsScreenOnce() throws Exception {
		// Each row holds the button name, the screen its tap must start, and the maxPhotos it must
		// leave. For example, blenders_btn must start BlenderGallery with maxPhotos at 2.
		Object[][] options = {
				{"free_edit_btn", FreeHandGallery.class, 10}, {"blenders_btn", BlenderGallery.class, 2},
				{"mirrors_btn", MirrorGallery.class, 1}, {"picture_in_picture_btn", PipGallery.class, 1},
				{"face_swap_btn", FaceSwapGallery.class, 1}, {"color_splash_btn", ColorSplashGallery.class, 1},
				{"bgd_eraser_btn", BgdEraserGallery.class, 1}, {"collage_btn", ChoseCollageActivity.class, 1}};
		for (Object[] option : options) {
			// A fresh screen for each row, so a tap already handled on an earlier screen cannot
			// block this one.
			NewStartActivity screen = start(NewStartActivity.class);
			option(screen, (String) option[0]).performClick();
			assertEquals((String) option[0], option[1], next(screen));
			// The collage tap only opens the ratio chooser; maxPhotos is set later, by a ratio tap
			// (see the last test).
			if (option[1] != ChoseCollageActivity.class) {
				assertEquals((String) option[0], option[2], NewMainActivity.maxPhotos);
			}
			// A second tap on the same screen must start nothing, which catches a screen opened
			// twice.
			option(screen, (String) option[0]).performClick();
			assertNull("second tap", next(screen));
		}
	}

	@Test
	public void mirrorsDropTheMultiImageToolAndPipKeepsOnlyTheSquareRatio() throws Exception {
		NewStartActivity screen = start(NewStartActivity.class);
		// Taken before the tap so the test holds whatever size the tool list ships with; mirrors
		// must remove exactly one tool, and editorToolCount must follow the list.
		int tools = AppInitializer.editorTools.size();
		option(screen, "mirrors_btn").performClick();
		assertEquals(tools - 1, AppInitializer.editorTools.size());
		assertEquals(tools - 1, AppInitializer.editorToolCount);

		screen = start(NewStartActivity.class);
		option(screen, "picture_in_picture_btn").performClick();
		assertEquals(Arrays.asList("1:1"), AppInitializer.getInstance(screen).getAspectRatios());

		// back on the start screen, free edit gets none of that
		screen.onResume();
		option(screen, "mirrors_btn").performClick();
		screen.onResume();
		option(screen, "free_edit_btn").performClick();
		assertEquals(5, AppInitializer.getInstance(screen).getAspectRatios().size());
		assertEquals(tools, AppInitializer.editorTools.size());
		assertFalse(mode("singleImage"));
	}

	@Test
	public void aSingleEnabledOptionOpensAtOnce() throws Exception {
		// With one enabled option the screen starts it without a tap and finishes itself; blenders
		// still sets maxPhotos to 2.
		TestApp.options(true, "blenders");
		NewStartActivity screen = start(NewStartActivity.class);
		assertEquals(BlenderGallery.class, next(screen));
		assertEquals(2, NewMainActivity.maxPhotos);
		assertTrue(screen.isFinishing());

		TestApp.options(true, "collage");
		screen = start(NewStartActivity.class);
		assertEquals(ChoseCollageActivity.class, next(screen));
		assertTrue(screen.isFinishing());

		TestApp.options(true, "bgdEraser");
		assertEquals(BgdEraserGallery.class, next(start(NewStartActivity.class)));
		// The background eraser choice also turns on the bgdEraserMode flag.
		assertTrue(mode("bgdEraserMode"));
	}

	@Test
	public void storagePermissionIsAskedForBeforeAnOptionOpens() {
		String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		String[] permissions = {storage};
		// reset granted storage, so it is denied here for this one test.
		shadowOf(TestApp.app()).denyPermissions(storage);
		NewStartActivity screen = start(NewStartActivity.class);
		option(screen, "blenders_btn").performClick();
		assertEquals(storage, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
		// The tap must ask for the permission and open nothing until the answer comes.
		assertNull(next(screen));

		// a denial with rationale: Yes asks again, No keeps the start screen
		shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
		// The denial is delivered by calling onRequestPermissionsResult directly; the shadow does
		// not answer the request by itself.
		screen.onRequestPermissionsResult(102, permissions, new int[] {PackageManager.PERMISSION_DENIED});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.permission_storage_gallery), shadowOf(dialog).getMessage());
		// Kept so that assertNotSame can show that Yes made a new request rather than leaving the
		// old one.
		Object firstRequest = shadowOf(screen).getLastRequestedPermission();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets work posted by the click run before the result is checked.
		TestApp.idle();
		assertNotSame(firstRequest, shadowOf(screen).getLastRequestedPermission());
		screen.onRequestPermissionsResult(102, permissions, new int[] {PackageManager.PERMISSION_DENIED});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		assertFalse(screen.isFinishing());

		// a denial the system will not ask again for: the settings page, then back with the grant
		shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
		screen.onRequestPermissionsResult(102, permissions, new int[] {PackageManager.PERMISSION_DENIED});
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.permission_storage_gallery_settings), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		// The settings page is started for a result, so the screen hears back when the user
		// returns.
		Intent settingsPage = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsPage.getAction());
		// The page's data is a package URI whose scheme-specific part is the app's package name.
		assertEquals(screen.getPackageName(), settingsPage.getData().getSchemeSpecificPart());
		shadowOf(TestApp.app()).grantPermissions(storage);
		// The result comes back as RESULT_CANCELED, as a settings page gives on back. The screen
		// must check the permission itself and then open the option tapped before the request,
		// blenders here.
		shadowOf(screen).receiveResult(settingsPage, Activity.RESULT_CANCELED, null);
		assertEquals(BlenderGallery.class, next(screen));

		// granted at the request
		screen = start(NewStartActivity.class);
		// Denied after start, because start does not change permissions and reset granted them.
		shadowOf(TestApp.app()).denyPermissions(storage);
		option(screen, "mirrors_btn").performClick();
		// A grant at the request opens the tapped option at once, with no dialog.
		screen.onRequestPermissionsResult(102, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(MirrorGallery.class, next(screen));
	}

	@Test
	public void backFinishesTheStartScreens() {
		Activity screen = start(NewStartActivity.class);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		screen = start(OldStartActivity.class);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theStartMessageShowsOnlyWhenSet() throws Exception {
		start(NewStartActivity.class);
		// With the shipped settings no start dialog shows.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Set before the next start, because the message is read when a screen is created.
		settings().put("startMessage", "Welcome");
		start(NewStartActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
	}

	@Test
	public void oldStartScreenShowsTheEnabledOptionsButtons() throws Exception {
		TestApp.options(true, "freeEdit", "collage", "bgdEraser");
		// The messages of the enabled options are joined, in this order, into one dialog. The
		// trailing space of the first message is what separates the two in "Free edit is new. Try
		// the eraser."
		settings().getJSONObject("messages").put("free_edit_btn", "Free edit is new. ").put("bgd_eraser_btn", "Try the eraser.");
		OldStartActivity screen = start(OldStartActivity.class);
		LinearLayout footer = screen.findViewById(R.id.optionHolder);
		int shown = 0;
		for (int i = 0; i < footer.getChildCount(); i++) {
			if (footer.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
		}
		// Only the buttons of the three enabled options are visible; the others stay in the footer
		// but are not shown.
		assertEquals(3, shown);
		// A weight sum equal to the visible count lets those three share the row equally.
		assertEquals(3f, footer.getWeightSum(), 0f);
		assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.collage)).getDrawable());
		assertEquals("Free edit is new. Try the eraser.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		screen.findViewById(R.id.freeEdit).performClick();
		assertEquals(NewMainActivity.class, next(screen));
		screen = start(OldStartActivity.class);
		screen.findViewById(R.id.backgroundEraser).performClick();
		assertEquals(NewMainActivity.class, next(screen));
		// On the old screen the background eraser opens NewMainActivity with singleImage on, where
		// the new screen opens BgdEraserGallery instead.
		assertTrue(mode("singleImage"));
		screen = start(OldStartActivity.class);
		screen.findViewById(R.id.collage).performClick();
		assertEquals(ChoseCollageActivity.class, next(screen));

		// With pip as the only option, the old screen opens the editor at once, finishes itself
		// and keeps only the square ratio.
		TestApp.options(true, "pip");
		screen = start(OldStartActivity.class);
		assertEquals(NewMainActivity.class, next(screen));
		assertTrue(screen.isFinishing());
		assertEquals(Arrays.asList("1:1"), AppInitializer.getInstance(screen).getAspectRatios());

		TestApp.options(true, "bgdEraser");
		assertEquals(NewMainActivity.class, next(start(OldStartActivity.class)));
		assertTrue(mode("singleImage"));
	}

	@Test
	public void collageChooserOpensTheGalleryForEachRatio() {
		Intent shared = new Intent(TestApp.app(), ChoseCollageActivity.class).putExtra("path_share", "file:///shared.png");
		ChoseCollageActivity chooser = Robolectric.buildActivity(ChoseCollageActivity.class, shared).setup().get();
		// The chooser's ratio row is the first child of its content view: five ratios, with "1:1"
		// first.
		LinearLayout ratios = (LinearLayout) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(5, ratios.getChildCount());
		assertEquals("1:1", ((TextView) ratios.getChildAt(0)).getText());
		// Set to 1 first, so that the later check for 10 proves the ratio tap set it.
		NewMainActivity.maxPhotos = 1;
		ratios.getChildAt(1).performClick();
		Intent gallery = shadowOf(chooser).getNextStartedActivity();
		assertEquals(NewMainActivity.class, shadowOf(gallery).getIntentClass());
		assertEquals("file:///shared.png", gallery.getStringExtra("path_share"));
		assertEquals(10, NewMainActivity.maxPhotos);
	}
}
