package com.telmeLix;

import static com.telmeLix.TestApp.start;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.BestApps.MouSou.Auto.Background.changer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
	}

	@Test
	public void launcherShowsOneOptionPerEnabledOption() throws Exception {
		RecyclerView grid = start(NewStartActivity.class).findViewById(R.id.optionsGridView);
		assertEquals(8, grid.getChildCount());

		TestApp.options(true, "freeEdit", "mirrors", "collage");
		grid = start(NewStartActivity.class).findViewById(R.id.optionsGridView);
		assertEquals(3, grid.getChildCount());
	}
}
