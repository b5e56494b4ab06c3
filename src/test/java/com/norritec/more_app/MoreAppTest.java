/*
 * Covers the list screen of other apps: how launch extras pick the title and whether only English
 * apps show, how section headers appear on list rows, and what happens when a row is clicked. Rows
 * come straight from the adapter's getView, so each one can be checked without scrolling. The last
 * test maps flat positions onto section and row pairs with MoreAppSection.GetIndexPath.
 */
package com.norritec.more_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {

	static Activity_moreapp start(Intent intent) {
		return Robolectric.buildActivity(Activity_moreapp.class, intent).setup().get();
	}

	/**
	 * EN_APP decides whether only English apps are listed and TITLE sets the screen title.
	 */
	static Intent extras(boolean english, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), Activity_moreapp.class)
				.putExtra("EN_APP", english).putExtra("TITLE", title);
	}

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * Returns null when the row's section header is hidden, which marks a row that does not begin
	 * a section.
	 */
	static String header(View row) {
		if (row.findViewById(R.id.ll_section).getVisibility() != View.VISIBLE)
			return null;
		return ((TextView) row.findViewById(R.id.tv_sectionname)).getText().toString();
	}

	@Test
	public void listsSectionsWithHeadersAndFiltersEnglishApps() {
		Activity_moreapp english = start(extras(true, "Hasher"));
		assertEquals("Hasher", english.getTitle().toString());
		ListView lv = english.findViewById(R.id.moreapp_lv);
		assertEquals(25, lv.getAdapter().getCount());
		assertEquals("Finance", header(row(lv, 0)));
		assertEquals("Easy Expese", ((TextView) row(lv, 0).findViewById(R.id.moreapp_title)).getText().toString());
		assertEquals("Data Logger", header(row(lv, 1)));
		assertEquals(null, header(row(lv, 2)));
		assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.ll_data).getVisibility());

		Activity_moreapp all = start(extras(false, null));
		// With no TITLE extra the title comes from a string resource.
		assertEquals(all.getString(R.string.MOREAPP_MORE_APP), all.getTitle().toString());
		lv = all.findViewById(R.id.moreapp_lv);
		assertEquals(30, lv.getAdapter().getCount());
		// Listing all apps puts a non-English section first and moves Finance down to position 5.
		assertEquals("香港", header(row(lv, 0)));
		assertEquals("Finance", header(row(lv, 5)));

		// no extras at all: English only
		ListView plain = start(new Intent(RuntimeEnvironment.getApplication(), Activity_moreapp.class))
				.findViewById(R.id.moreapp_lv);
		// The count matches the English-only launch, so a missing EN_APP extra acts as true.
		assertEquals(25, plain.getAdapter().getCount());
	}

	@Test
	public void rowClickOpensStoreLinkOrToastsWhenNoneCan() {
		Activity_moreapp activity = start(extras(true, null));
		ListView lv = activity.findViewById(R.id.moreapp_lv);
		// Position 2 is a plain data row in the English list, and clicking it starts a view intent
		// for that app's store page.
		lv.performItemClick(null, 2, 2);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.sampledev.nmeapaserpro", store.getDataString());

		// Makes startActivity fail when nothing can handle the intent, so the click below has to
		// fall back to the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		lv.performItemClick(null, 0, 0);
		assertEquals(activity.getString(R.string.MOREAPP_CANNOT_LAUNCH_GOOGLE_PLAY), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void indexPathWalksSections() {
		ArrayList<MoreAppSection> sections = new ArrayList<MoreAppSection>();
		// Builds two sections holding 2 and 3 rows, five rows in all.
		for (int size : new int[] { 2, 3 }) {
			MoreAppSection s = new MoreAppSection("s" + size);
			for (int i = 0; i < size; i++)
				s.Get_MoreAppArray().add(new MoreAppData(0, "n", "d", "u"));
			sections.add(s);
		}
		// Positions run through the sections in order, so position 2 is the first row of section
		// 1, and header rows take up no positions here.
		int[][] expected = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 }, { 1, 2 } };
		for (int p = 0; p < expected.length; p++) {
			IndexPath ip = MoreAppSection.GetIndexPath(sections, p);
			assertTrue(Arrays.equals(expected[p], new int[] { ip.section, ip.row }));
		}
	}
}
