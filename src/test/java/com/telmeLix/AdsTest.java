/*
 * Exercises the app's ad surfaces under Robolectric: the banner slot on both start screens and the
 * freehand gallery, the auto-advancing native ads pager, native ad tiles in the gallery grid, and
 * the ad counter when leaving the gallery. Each test turns features on and off through settings()
 * and reads the results straight from the activity's views. The gallery test opens
 * NewStartActivity before the gallery, and then finds two items in AppState.nativeAds and two ad
 * tiles in the grid.
 */
package com.telmeLix;

import static com.telmeLix.TestApp.settings;
import static com.telmeLix.TestApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.telmeLix.customComponents.NativeAdsPager;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.helpers.common.AppState;
import com.kovacnicaCmsLibrary.models.NativeAdItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() throws Exception {
		// Tests write shared static state such as settings(), AppState.adCounter and
		// AppState.keepAdCounter, so every test starts with TestApp.reset.
		TestApp.reset();
	}

	/**
	 * Counts the grid's direct children that are not ViewGroups. Photo cells are ViewGroups, so
	 * what remains is taken as native ad tiles. Only bound children are seen, so the count can lag
	 * until the grid lays them out, which is why callers wrap it in waitFor.
	 */
	private static int adTiles(RecyclerView grid) {
		int tiles = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (!(grid.getChildAt(i) instanceof ViewGroup)) tiles++;
		}
		return tiles;
	}

	@Test
	public void bannersFillTheAdSlotAndAFailedOneHidesIt() throws Exception {
		// Both start screens share the StartActivity banner handling, so the same checks run on
		// each.
		StartActivity[] starts = {start(NewStartActivity.class), start(OldStartActivity.class)};
		for (StartActivity screen : starts) {
			ViewGroup slot = screen.findViewById(R.id.adView);
			assertEquals(View.VISIBLE, slot.getVisibility());
			// The slot's first child is a container whose first child must be a TextView reading
			// "Ad" once a banner is in place.
			assertEquals("Ad", ((TextView) ((ViewGroup) slot.getChildAt(0)).getChildAt(0)).getText());
			// A failure reported for the banner id in R.string.cms_banner must collapse the slot
			// to GONE, not merely leave it empty.
			screen.onBannerFailed(screen.getString(R.string.cms_banner));
			assertEquals(View.GONE, slot.getVisibility());
		}
		FreeHandGallery gallery = start(FreeHandGallery.class);
		ViewGroup slot = gallery.findViewById(R.id.adView);
		assertEquals(1, slot.getChildCount());
		assertEquals(View.VISIBLE, slot.getVisibility());
		// The gallery puts exactly one view in the banner slot and one in the stickyR container.
		assertEquals(1, ((ViewGroup) gallery.findViewById(R.id.stickyR)).getChildCount());
		gallery.onBannerFailed(gallery.getString(R.string.cms_banner));
		assertEquals(View.GONE, slot.getVisibility());
	}

	@Test
	public void nativeAdsPagerShowsTheAdsAndAdvancesWhileResumed() throws Exception {
		// Six hex digits with no alpha must be read as opaque red, so Color.RED is expected on the
		// page text.
		settings().put("nativeAdsTextColor", "FF0000");
		ActivityController<NewStartActivity> controller = Robolectric.buildActivity(NewStartActivity.class).setup();
		TestApp.idle();
		NativeAdsPager pager = controller.get().findViewById(R.id.recycleViewNative);
		// There are three items. With native ads off the same pager holds one, and two native ads
		// are loaded, so one item is not an ad and the ads sit at positions 1 and 2. That is why
		// "Ad 1" is found at position 1.
		assertEquals(3, pager.getAdapter().getItemCount());
		LinearLayoutManager pages = (LinearLayoutManager) pager.getLayoutManager();
		assertEquals(0, pages.findFirstCompletelyVisibleItemPosition());
		// Five seconds of looper time moves the pager one page, from 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pages.findFirstCompletelyVisibleItemPosition());
		TextView page = (TextView) pages.findViewByPosition(1);
		assertEquals("Ad 1", page.getText());
		assertEquals(Color.RED, page.getCurrentTextColor());
		page.performClick();
		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/ad1", opened.getDataString());

		// While paused the pager must stand still: ten seconds, two periods, leave it on page 1.
		// After resume, five seconds move it to 2, and after stop it stays put again.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, pages.findFirstCompletelyVisibleItemPosition());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, pages.findFirstCompletelyVisibleItemPosition());
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, pages.findFirstCompletelyVisibleItemPosition());

		// An unparsable colour must not break the screen; the page text falls back to white.
		settings().put("nativeAdsTextColor", "not a colour");
		pager = start(NewStartActivity.class).findViewById(R.id.recycleViewNative);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Color.WHITE, ((TextView) pager.getLayoutManager().findViewByPosition(1)).getCurrentTextColor());
	}

	@Test
	public void galleryShowsNativeAdsAsTilesUnlessTheyAreOff() throws Exception {
		start(NewStartActivity.class);
		FreeHandGallery gallery = start(FreeHandGallery.class);
		RecyclerView grid = gallery.findViewById(R.id.gridGallery);
		// Ad tiles appear asynchronously, so the test waits for exactly two before reading
		// AppState.nativeAds.
		TestApp.waitFor(() -> adTiles(grid) == 2);
		assertEquals(2, AppState.getInstance().nativeAds.size());
		NativeAdItem first = AppState.getInstance().nativeAds.get(0);
		assertEquals("Ad 1", first.title);

		// With the nativeAds setting off, the pager keeps only its one non-ad item and the gallery
		// grid gets no ad tiles.
		settings().put("nativeAds", false);
		NativeAdsPager pager = start(NewStartActivity.class).findViewById(R.id.recycleViewNative);
		assertEquals(1, pager.getAdapter().getItemCount());
		RecyclerView plainGrid = start(FreeHandGallery.class).findViewById(R.id.gridGallery);
		assertEquals(0, adTiles(plainGrid));
	}

	@Test
	public void backInTheGalleryFinishesAndResetsTheAdCounterUnlessKept() {
		// The counter is static, so it is set directly. Leaving the gallery takes it from 3 to 0,
		// unless keepAdCounter is set, in which case 3 survives.
		AppState.adCounter = 3;
		FreeHandGallery gallery = start(FreeHandGallery.class);
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
		assertEquals(0, AppState.adCounter);

		AppState.adCounter = 3;
		AppState.keepAdCounter = true;
		gallery = start(FreeHandGallery.class);
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
		assertEquals(3, AppState.adCounter);
	}
}
