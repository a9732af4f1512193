/*
 * Drives the catalogue grid under Robolectric against the backend set up by Host's rule.
 * Host.catalogue opens the section whose index matches MainActivity's pages list, and the grid
 * then loads pages as its last cell is shown: eight faces first, then two more, and then nothing
 * further. The tests cover paging and its retry after a failure, the search panel, the category
 * filter buttons and their colours across a return from details, the offline state and refresh,
 * opening a face, and the distribution labels and section titles.
 */
package com.my.boxfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GeneralTest {

	@Rule
	public final ExternalResource backend = Host.backend();

	private static String cell(GridView grid, int position, int id) {
		// Building a cell through the adapter does what drawing it does, so building the last cell
		// asks for the next page.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
	}

	@Test
	public void browseShowsNumberedCellsAndPagesOnToTheEnd() throws Exception {
		GeneralActivity general = Host.catalogue(0);
		GridView grid = general.findViewById(R.id.gridview1);
		// The first page's last cell shows at once, so load=1 follows.
		Host.until(() -> grid.getCount() == 8);
		assertEquals("All watch faces", ((TextView) general.findViewById(R.id.page_name)).getText().toString());
		assertEquals("1. Aurora", cell(grid, 0, R.id.name));
		assertEquals(2, grid.getNumColumns());
		grid.setSelection(7);
		Host.until(() -> grid.getCount() == 10);
		grid.setSelection(9);
		// The call for the page after the last one returns nothing, and the spinner hides with the
		// count unchanged.
		Host.until(() -> general.findViewById(R.id.progressbar2).getVisibility() == View.GONE);
		assertEquals(10, grid.getCount());
		assertEquals("10. Neon", cell(grid, 9, R.id.name));
	}

	@Test
	public void failedNextPageStopsTheSpinnerAndIsAskedAgain() throws Exception {
		GeneralActivity general = Host.catalogue(0);
		GridView grid = general.findViewById(R.id.gridview1);
		View spinner = general.findViewById(R.id.progressbar2);
		Host.until(() -> grid.getCount() == 8 && spinner.getVisibility() == View.GONE);
		Host.noConnection();
		// The last cell shown asks for load=2, which fails.
		cell(grid, 7, R.id.name);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		Host.until(() -> spinner.getVisibility() == View.GONE);
		Host.connect();
		// Shown again, it asks for the same page.
		cell(grid, 7, R.id.name);
		Host.until(() -> grid.getCount() == 10);
		assertEquals("10. Neon", cell(grid, 9, R.id.name));
	}

	@Test
	public void searchPanelOpensClosesAndFindReloadsWithTheText() throws Exception {
		GeneralActivity general = Host.catalogue(0);
		GridView grid = general.findViewById(R.id.gridview1);
		View panel = general.findViewById(R.id.linear19);
		assertEquals(View.GONE, panel.getVisibility());
		general.findViewById(R.id.seach).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		((EditText) general.findViewById(R.id.edittext1)).setText("RUN");
		general.findViewById(R.id.find1).performClick();
		// Find reloads the grid with only the faces matching the text, and the upper-case "RUN"
		// still matches both names.
		Host.until(() -> grid.getCount() == 2 && cell(grid, 0, R.id.name).equals("1. Runner"));
		assertEquals("2. Storm Run", cell(grid, 1, R.id.name));
		general.findViewById(R.id.seach).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void categoryButtonsToggleTheirFilterAndColour() throws Exception {
		// The controller lets the test drive the lifecycle, as happens on returning from details.
		ActivityController<GeneralActivity> screen = Host.catalogueScreen(4);
		GeneralActivity general = screen.get();
		GridView grid = general.findViewById(R.id.gridview1);
		Host.until(() -> grid.getCount() == 3);
		Button weather = general.findViewById(R.id.weather);
		// Each category button toggles its own filter: here weather alone leaves one face, and
		// with sport added there are two.
		weather.performClick();
		Host.until(() -> grid.getCount() == 1);
		assertEquals("1. Aurora", cell(grid, 0, R.id.name));
		assertEquals(Color.parseColor("#90CAF9"), ((GradientDrawable) weather.getBackground()).getColor().getDefaultColor());
		// Back from a face's details, the filter that is on is still drawn on.
		Host.details(general, 0);
		// Coming back through restart and resume must draw the active filter in the "vibor" colour
		// again.
		screen.pause().stop().restart().start().resume();
		assertEquals(Color.parseColor("#90CAF9"), ((GradientDrawable) weather.getBackground()).getColor().getDefaultColor());
		Button sport = general.findViewById(R.id.weather_fitnes);
		sport.performClick();
		Host.until(() -> grid.getCount() == 2);
		// Turning weather off leaves only the sport filter, and the button returns to white.
		weather.performClick();
		Host.until(() -> grid.getCount() == 1);
		assertEquals("1. Storm Run", cell(grid, 0, R.id.name));
		assertEquals(Color.parseColor("#FFFFFF"), ((GradientDrawable) weather.getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void noConnectionShowsRefreshAndRefreshAsksAgain() throws Exception {
		// The connection is cut before the screen opens, so the very first request fails.
		Host.noConnection();
		GeneralActivity general = Host.catalogue(0);
		TextView label = general.findViewById(R.id.loaging);
		View refresh = general.findViewById(R.id.refresh);
		Host.until(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals("No internet connection", label.getText().toString());
		Host.connect();
		refresh.performClick();
		// The label switches to "Loading..." as soon as refresh is tapped, before any reply.
		assertEquals("Loading...", label.getText().toString());
		GridView grid = general.findViewById(R.id.gridview1);
		Host.until(() -> grid.getCount() == 8);
		// Once the grid has loaded, the loading container is hidden.
		assertEquals(View.GONE, general.findViewById(R.id.load_cont).getVisibility());
	}

	@Test
	public void cellTapOpensItsDetailsAndBackCloses() throws Exception {
		GeneralActivity general = Host.catalogue(1);
		DetailsActivity details = Host.details(general, 0);
		// The first face of section 1 has id "1", and its cell passes that id to the details
		// screen.
		assertEquals("1", details.getIntent().getStringExtra("id"));
		general.onBackPressed();
		assertTrue(general.isFinishing());
	}

	@Test
	public void distributionLabelsAndPageTitles() throws Exception {
		GeneralActivity general = Host.catalogue(0);
		GridView grid = general.findViewById(R.id.gridview1);
		Host.until(() -> grid.getCount() == 8);
		// Aurora: coupon window open; Pulse: Free; Classic: both windows past; Rain: free window open; Runner: Trial.
		String[] labels = {"COUPONS", "FREE", "PAID", "FREE FOR NOW", "Distribution: Trial"};
		// The coupon label uses 0xFF1976D2, the "button" default stored by MainActivity.
		int[] colours = {0xFF1976D2, 0xFF2E7D32, 0xFFB71C1C, 0xFF388E3C, 0xFF2E7D32};
		for (int i = 0; i < labels.length; i++) {
			TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.distribution);
			assertEquals(labels[i], label.getText().toString());
			assertEquals(colours[i], label.getCurrentTextColor());
		}
		// These titles come from the same translation keys as MainActivity's list and are in the
		// same order as its sections.
		String[] titles = {"All watch faces", "Recommended", "Paid", "Free", "Coupons"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) Host.catalogue(i).findViewById(R.id.page_name)).getText().toString());
		}
	}
}
