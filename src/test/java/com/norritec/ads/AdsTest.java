/*
 * Drives the ad wall activity and the single-row AdsView under Robolectric with real timers, and
 * checks the static ad list and theme colours. Each test builds its screen through wall() or a
 * bare host activity and keeps the controller or view in a field, so tearDown can stop its timers;
 * without that, timer callbacks from one test would run into the next. Timer-driven changes are
 * awaited by waitFor, which sleeps and drains the main looper in turns, so those tests take real
 * time.
 */
package com.norritec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.ads.data.AdsAppData;
import com.norritec.ads.data.AdsPackage;
import com.norritec.ads.data.AdsTheme;
import com.norritec.more_app.R;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Set by wall() and reassigned on each call; tearDown ends only the last one built.
	 */
	ActivityController<Activity_ads_wall> controller;
	AdsView adsView;

	@After
	public void tearDown() {
		// stops the timers
		if (controller != null)
			controller.pause().stop().destroy();
		// Only the AdsView test sets this, since its host activity is never kept in a controller.
		if (adsView != null)
			adsView.onDestroy();
	}

	/**
	 * Passes the close-button delay and the change interval as int extras, plus the preferred
	 * packages in order; setup() takes the activity through create, start and resume, so the rows
	 * are already built when it returns.
	 */
	Activity_ads_wall wall(int delayClose, int interval, String... prefer) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ads_wall.class)
				.putExtra(Activity_ads_wall.ADS_DELAY_CLOSE_BUTTON, delayClose)
				.putExtra(Activity_ads_wall.ADS_TIMER_INTERVAL_CHANGE, interval)
				.putExtra(Activity_ads_wall.ADS_PREFER_PACKAGE_ARRAY, prefer);
		controller = Robolectric.buildActivity(Activity_ads_wall.class, intent).setup();
		return controller.get();
	}

	/** Lets the real timers fire and runs what they post to the main thread, until done. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 100 ms, about ten seconds; on time-out it returns quietly and the
		// caller's next assertion fails instead.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			// Timer threads post their work to the main looper, which the test thread has to drain
			// itself.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Expects each ad row to hold, as child 1, a group whose first child is the title text.
	 */
	static String title(LinearLayout row) {
		return ((TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0)).getText().toString();
	}

	@Test
	public void wallFillsScreenPrefersPackageRedrawsAndOpensStoreLink() throws Exception {
		Activity_ads_wall activity = wall(1, 1, AdsPackage.ARCHERY_PACKAGE);
		float density = activity.getResources().getDisplayMetrics().density;
		// The rows the wall should fit: screen height in dp, less 32 dp, over 65 dp per row,
		// rounded down; a 470 dp screen gives (470 - 32) / 65 = 6.7, so 6 rows.
		int rows = (int) ((activity.getResources().getDisplayMetrics().heightPixels / density - 32) / 65);
		LinearLayout wall = (LinearLayout) activity.findViewById(R.id.ll_adswall);
		assertTrue(rows > 1);
		// Two children per row, with each ad row at odd index 2i + 1, which is how the loops below
		// reach them.
		assertEquals(2 * rows, wall.getChildCount());

		Set<String> shown = new HashSet<String>();
		int[] before = new int[rows];
		for (int i = 0; i < rows; i++) {
			LinearLayout row = (LinearLayout) wall.getChildAt(2 * i + 1);
			shown.add(title(row));
			// A row's tag is its index into the ad list, used again below to find the link the row
			// opens.
			before[i] = (Integer) row.getTag();
		}
		// As many distinct titles as rows means no ad appears twice on one screen.
		assertEquals(rows, shown.size());
		// The preferred package takes the first row and is marked with a light-grey background.
		assertEquals("Archery Score Keeper", title((LinearLayout) wall.getChildAt(1)));
		assertEquals(Color.LTGRAY, ((android.graphics.drawable.ColorDrawable) wall.getChildAt(1).getBackground()).getColor());

		// Interval 1 lets the timer redraw quickly; once row 0 has changed, every row must show a
		// different ad from before.
		waitFor(() -> (Integer) wall.getChildAt(1).getTag() != before[0]);
		for (int i = 0; i < rows; i++)
			assertNotEquals(before[i], (int) (Integer) wall.getChildAt(2 * i + 1).getTag());

		LinearLayout first = (LinearLayout) wall.getChildAt(1);
		// The tag indexes the list built with flag true, so the expected link is read from there.
		String url = new AdsAppData(true).array.get((Integer) first.getTag()).strURL;
		first.performClick();
		assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());

		// From here Robolectric throws ActivityNotFoundException for intents nothing resolves,
		// which AdsUrl.Go_Uri turns into the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		first.performClick();
		assertEquals(activity.getString(R.string.MOREAPP_CANNOT_LAUNCH_GOOGLE_PLAY), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeShowsAfterDelayIsTheOnlyWayOut() throws Exception {
		// A 60 s interval keeps redraws out of the way while the 1 s close delay runs.
		Activity_ads_wall activity = wall(1, 60);
		View close = activity.findViewById(R.id.ll_close);
		assertEquals(View.GONE, close.getVisibility());
		// Back is consumed and does not finish the activity, so the close button is the only exit.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(!activity.isFinishing());

		waitFor(() -> close.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, close.getVisibility());
		((LinearLayout) close).getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		controller.pause().stop().destroy();
		// A delay of 0 shows the close button at once.
		activity = wall(0, 60);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_close).getVisibility());
	}

	@Test
	public void adsViewShowsPreferredAppsInOrderThenOthers() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout page = new LinearLayout(host);
		LinearLayout row = new LinearLayout(host);
		page.addView(row);
		host.setContentView(page);
		// Fills the one row with the DARK_GRAY theme, a 60 s interval and flag true, preferring
		// bowling, then archery.
		adsView = new AdsView(host, host, row, 60, AdsTheme.Theme.DARK_GRAY, true,
				new String[] { AdsPackage.BOWLING_PACKAGE, AdsPackage.ARCHERY_PACKAGE });

		// Each Update_ads call moves to the next ad: the preferred packages in the order given,
		// then others.
		adsView.Update_ads();
		assertEquals("My Bowling", title(row));
		assertEquals(Color.WHITE, ((TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0)).getCurrentTextColor());
		adsView.Update_ads();
		assertEquals("Archery Score Keeper", title(row));
		row.performClick();
		assertEquals("market://details?id=" + AdsPackage.ARCHERY_PACKAGE,
				shadowOf(host).getNextStartedActivity().getDataString());
		adsView.Update_ads();
		// With both preferred apps used up, the third call moves on to another ad.
		assertNotEquals("Archery Score Keeper", title(row));
	}

	@Test
	public void appDataFiltersEnglishAndThemesPickColours() {
		// Flag true leaves 18 of the 20 entries.
		assertEquals(18, new AdsAppData(true).array.size());
		AdsAppData all = new AdsAppData(false);
		assertEquals(20, all.array.size());
		assertEquals("market://details?id=" + AdsPackage.OCTO_EXPENSE_PACKAGE, all.array.get(0).strURL);

		// One {background, text} pair per Theme constant, indexed by ordinal, so reordering or
		// adding constants means updating this table.
		int[][] colours = { { Color.BLACK, Color.WHITE }, { Color.WHITE, Color.BLACK }, { Color.DKGRAY, Color.WHITE },
				{ Color.LTGRAY, Color.BLACK }, { Color.DKGRAY, Color.WHITE } };
		for (AdsTheme.Theme t : AdsTheme.Theme.values()) {
			AdsTheme theme = new AdsTheme(t);
			assertEquals(colours[t.ordinal()][0], theme.GetbgColor());
			assertEquals(colours[t.ordinal()][1], theme.GettextColor());
		}
	}
}
