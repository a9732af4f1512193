/*
 * Drives the developer page under Robolectric against the backend set up by Host's rule. Each test
 * reaches the page from the first face of the all-faces section through its brand row. The tests
 * cover the numbered grid, which loads a page of four faces and then one more face when its last
 * cell shows; subscribing with its colours and stored JSON; failed and repeated page loads;
 * switching the OS; the offline state; and how back and textview1 behave with "link_temp" set.
 */
package com.my.boxfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevelopersTest {

	@Rule
	public final ExternalResource backend = Host.backend();

	/** The app from its start to the developer page of the catalogue's first face. */
	private static DevelopersActivity developer() throws Exception {
		// The details must be loaded before the brand row has a developer to open.
		DetailsActivity details = Host.details(Host.catalogue(0), 0);
		Host.until(() -> details.findViewById(R.id.all).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.linear12).performClick();
		return Host.next(details, DevelopersActivity.class);
	}

	private static String cell(GridView grid, int position) {
		// getView is called directly; building the last cell is what asks for the next page, so
		// calling this has that effect too.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.name)).getText().toString();
	}

	/** Waits for the first page (four faces, `first` at the top), shows its last cell and waits for the second page's one face. */
	private static GridView twoPages(DevelopersActivity developer, String first) throws InterruptedException {
		GridView grid = developer.findViewById(R.id.gridview1);
		Host.until(() -> grid.getCount() == 4 && cell(grid, 0).equals(first));
		// Selecting position 3 shows the first page's last cell, which asks for the second page.
		grid.setSelection(3);
		Host.until(() -> grid.getCount() == 5 && developer.findViewById(R.id.progressbar2).getVisibility() == View.GONE);
		return grid;
	}

	@Test
	public void showsTheBrandAndPagesThroughTheirFaces() throws Exception {
		DevelopersActivity developer = developer();
		GridView grid = twoPages(developer, "1. Aurora");
		assertEquals("Polar Works", ((TextView) developer.findViewById(R.id.brend)).getText().toString());
		assertEquals("Developer", ((TextView) developer.findViewById(R.id.page_name)).getText().toString());
		// Numbering continues across pages, so the one face on the second page is fifth.
		assertEquals("5. Orbit", cell(grid, 4));
		grid.performItemClick(null, 4, 4);
		DetailsActivity details = Host.next(developer, DetailsActivity.class);
		// The face's own id and the page's brand are passed to the details screen.
		assertEquals("9", details.getIntent().getStringExtra("id"));
		assertEquals("Polar Works", details.getIntent().getStringExtra("brand"));
	}

	@Test
	public void subscribeAndUnsubscribeAreStoredForLaterPages() throws Exception {
		DevelopersActivity developer = developer();
		Button subscribe = developer.findViewById(R.id.subscribe);
		Host.until(() -> developer.findViewById(R.id.all).getVisibility() == View.VISIBLE);
		assertEquals("SUBSCRIBE", subscribe.getText().toString());
		// With no connection the button comes back, so the user can try again.
		Host.noConnection();
		subscribe.performClick();
		Host.until(() -> subscribe.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, developer.findViewById(R.id.progressbar3).getVisibility());
		Host.connect();
		subscribe.performClick();
		Host.until(() -> subscribe.getText().toString().equals("UNSUBSCRIBE") && subscribe.getVisibility() == View.VISIBLE);
		// After subscribing, the button takes the "vibor" colour stored by MainActivity.
		assertEquals(Color.parseColor("#90CAF9"), ((GradientDrawable) subscribe.getBackground()).getColor().getDefaultColor());
		// The subscription is stored by brand name, so any later developer page with that brand
		// reads it.
		assertTrue(developer.getSharedPreferences("push", Activity.MODE_PRIVATE).getString("sub_user", "").contains("\"brend\":\"Polar Works\""));
		// A fresh developer page reads the stored subscription and shows UNSUBSCRIBE once it
		// loads.
		DevelopersActivity later = developer();
		Button again = later.findViewById(R.id.subscribe);
		Host.until(() -> again.getText().toString().equals("UNSUBSCRIBE"));
		again.performClick();
		Host.until(() -> again.getText().toString().equals("SUBSCRIBE") && again.getVisibility() == View.VISIBLE);
		// After unsubscribing, the button goes back to white.
		assertEquals(Color.parseColor("#FFFFFF"), ((GradientDrawable) again.getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void failedNextPageStopsTheSpinnerAndIsAskedAgain() throws Exception {
		DevelopersActivity developer = developer();
		GridView grid = twoPages(developer, "1. Aurora");
		View spinner = developer.findViewById(R.id.progressbar2);
		Host.noConnection();
		// The last cell shown asks for load=2, which fails.
		cell(grid, 4);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		Host.until(() -> spinner.getVisibility() == View.GONE);
		Host.connect();
		// Shown again, it asks once more.
		cell(grid, 4);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		Host.until(() -> spinner.getVisibility() == View.GONE);
		// The second request returns nothing new, and the count stays at five.
		assertEquals(5, grid.getCount());
	}

	@Test
	public void switchingTheOsStoresItAndReloadsThePageFromItsStart() throws Exception {
		DevelopersActivity developer = developer();
		GridView grid = twoPages(developer, "1. Aurora");
		// The fifth cell is shown so that the load=2 request has finished before the OS switch.
		grid.setSelection(4);
		Host.until(() -> developer.findViewById(R.id.progressbar2).getVisibility() == View.GONE);
		developer.findViewById(R.id.linear_tizen).performClick();
		SharedPreferences os = developer.getSharedPreferences("ver_os", Activity.MODE_PRIVATE);
		assertEquals("Tizen", os.getString("os", ""));
		// Tizen stores an empty folder, while Wear OS stores "WearOS/".
		assertEquals("", os.getString("folderOS", "-"));
		assertEquals(View.VISIBLE, developer.findViewById(R.id.point_tizen).getVisibility());
		assertEquals(View.INVISIBLE, developer.findViewById(R.id.point_wearos).getVisibility());
		// Five Tizen faces: the first page and then load=1, not a later page.
		twoPages(developer, "1. Frost");
		assertEquals("5. Sunrise", cell(grid, 4));
		developer.findViewById(R.id.linear_wearos).performClick();
		assertEquals("WearOS/", os.getString("folderOS", ""));
		// Switching back reloads the Wear OS list from its start.
		Host.until(() -> cell(grid, 0).equals("1. Aurora"));
	}

	@Test
	public void noConnectionShowsRefreshAndRefreshAsksAgain() throws Exception {
		DetailsActivity details = Host.details(Host.catalogue(0), 0);
		Host.until(() -> details.findViewById(R.id.all).getVisibility() == View.VISIBLE);
		Host.noConnection();
		// The details loaded while connected, so only the developer page's own request fails.
		details.findViewById(R.id.linear12).performClick();
		DevelopersActivity developer = Host.next(details, DevelopersActivity.class);
		View refresh = developer.findViewById(R.id.refresh);
		Host.until(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals("No internet connection", ((TextView) developer.findViewById(R.id.loadtext)).getText().toString());
		Host.connect();
		refresh.performClick();
		Host.until(() -> developer.findViewById(R.id.all).getVisibility() == View.VISIBLE);
		assertEquals("Polar Works", ((TextView) developer.findViewById(R.id.brend)).getText().toString());
	}

	@Test
	public void backClosesOrWithLinkTempGoesToTheStart() throws Exception {
		DevelopersActivity plain = developer();
		// Without "link_temp", back only closes the page.
		plain.onBackPressed();
		assertTrue(plain.isFinishing());
		SharedPreferences setting = plain.getSharedPreferences("setting", Activity.MODE_PRIVATE);
		setting.edit().putString("link_temp", "1").commit();
		DevelopersActivity linked = developer();
		// With "link_temp" set to "1", textview1 opens MainActivity and clears the flag, and the
		// page closes.
		linked.findViewById(R.id.textview1).performClick();
		Host.next(linked, MainActivity.class);
		assertTrue(linked.isFinishing());
		assertEquals("", setting.getString("link_temp", ""));
		setting.edit().putString("link_temp", "1").commit();
		DevelopersActivity task = developer();
		// Back with the flag set also clears it and closes the page.
		task.onBackPressed();
		assertTrue(task.isFinishing());
		assertEquals("", setting.getString("link_temp", ""));
	}
}
