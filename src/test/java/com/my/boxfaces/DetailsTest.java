/*
 * Drives the details screen under Robolectric against the backend set up by Host's rule. Each test
 * reaches a face through a catalogue section and a grid position, then waits until the "all"
 * container is visible before asserting. The tests cover the visible buttons and share text for
 * each distribution type, the deleted and offline states, subscription and its storage in the
 * "push" preferences, store visits, the coupon dialogs with the country choice, the watch frame
 * cycle, and the links to the developer and to other works.
 */
package com.my.boxfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Rule
	public final ExternalResource backend = Host.backend();

	/** The face at `position` of the catalogue's section, loaded. */
	private static DetailsActivity face(int section, int position) throws Exception {
		// Section is the index into MainActivity's pages list, so 0 is all faces and 4 is coupons.
		GeneralActivity general = Host.catalogue(section);
		DetailsActivity details = Host.details(general, position);
		// The details load asynchronously, so "all" only turns visible once the reply has been
		// shown.
		Host.until(() -> details.findViewById(R.id.all).getVisibility() == View.VISIBLE);
		return details;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the texts of whichever of the buy, coupons and download buttons are visible, in that
	 * fixed order and separated by single spaces; for example, buy and coupons visible gives "BUY
	 * GET COUPON".
	 */
	private static String visible(Activity activity) {
		String shown = "";
		for (int id : new int[] {R.id.buy, R.id.coupons, R.id.download}) {
			if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
				shown += text(activity, id) + " ";
			}
		}
		return shown.trim();
	}

	@Test
	public void showsTheFaceItsDeveloperAndOtherWorks() throws Exception {
		DetailsActivity details = face(0, 0);
		assertEquals("Aurora", text(details, R.id.name));
		assertEquals("Northern lights.\nSteps and battery.", text(details, R.id.descr));
		assertEquals("Polar Works", text(details, R.id.dev));
		assertEquals("BUY GET COUPON", visible(details));
		assertEquals(View.VISIBLE, details.findViewById(R.id.youtube1).getVisibility());
		GridView others = details.findViewById(R.id.gridview1);
		// The developer's other works fill the grid from a second reply, so the count is awaited
		// rather than asserted.
		Host.until(() -> others.getCount() == 4);
	}

	@Test
	public void buttonsAndShareTextFollowCategoryAndWindows() throws Exception {
		// Formats the fixed instant with the default time zone, as the screen does, so the
		// expected "until" dates match the share text.
		String until = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(4102444800000L));
		// Aurora: coupon window open; Pulse: Free; Classic: both windows past; Rain: free window open; Runner: Trial.
		String[] buttons = {"BUY GET COUPON", "DOWNLOAD", "BUY", "DOWNLOAD", "DOWNLOAD"};
		String[] shares = {"COUPONS UNTIL: " + until, "Type of distribution: Free", "Type of distribution: Paid", "FREE UNTIL: " + until, "Type of distribution: Trial"};
		for (int i = 0; i < buttons.length; i++) {
			DetailsActivity details = face(0, i);
			assertEquals(buttons[i], visible(details));
			// Only the first face, Aurora, has a video link.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, details.findViewById(R.id.youtube1).getVisibility());
			details.findViewById(R.id.imageview3).performClick();
			Intent chooser = shadowOf(details).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			String share = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
			// The share text starts with the face name and a blank line, and somewhere in the
			// middle holds the distribution line set off by blank lines.
			assertTrue(share, share.startsWith(text(details, R.id.name) + "\n\n") && share.contains("\n\n" + shares[i] + "\n\n"));
			// The link ends with the face id taken from the details intent and the lower-case OS
			// name with no space.
			assertTrue(share, share.endsWith("face.php?id=" + details.getIntent().getStringExtra("id") + "&os=wearos"));
		}
	}

	@Test
	public void faceMissingForTheOsShowsDeletedAndNoConnectionRefreshes() throws Exception {
		GeneralActivity general = Host.catalogue(0);
		// With the OS switched before opening, the first face is not available for that OS; the
		// reply reports it as deleted rather than failing, so refresh stays hidden.
		general.getSharedPreferences("ver_os", Activity.MODE_PRIVATE).edit().putString("os", "Tizen").commit();
		DetailsActivity deleted = Host.details(general, 0);
		Host.until(() -> text(deleted, R.id.load2).equals("This watch face has been deleted."));
		assertEquals(View.GONE, deleted.findViewById(R.id.refresh).getVisibility());
		general.getSharedPreferences("ver_os", Activity.MODE_PRIVATE).edit().putString("os", "Wear OS").commit();
		// Failed connections, unlike the missing face above, show refresh and the "No internet
		// connection" text.
		Host.noConnection();
		DetailsActivity details = Host.details(general, 0);
		View refresh = details.findViewById(R.id.refresh);
		Host.until(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals("No internet connection", text(details, R.id.load2));
		Host.connect();
		refresh.performClick();
		Host.until(() -> details.findViewById(R.id.all).getVisibility() == View.VISIBLE);
		assertEquals("Aurora", text(details, R.id.name));
	}

	@Test
	public void subscribeAndUnsubscribe() throws Exception {
		DetailsActivity details = face(0, 0);
		Button subscribe = details.findViewById(R.id.subscribe);
		assertEquals("SUBSCRIBE", subscribe.getText().toString());
		// With no connection the button comes back, so the user can try again.
		Host.noConnection();
		subscribe.performClick();
		Host.until(() -> subscribe.getVisibility() == View.VISIBLE);
		// The spinner that replaces the button during the request is hidden again on failure.
		assertEquals(View.GONE, details.findViewById(R.id.progressbar2).getVisibility());
		Host.connect();
		subscribe.performClick();
		Host.until(() -> subscribe.getText().toString().equals("UNSUBSCRIBE") && subscribe.getVisibility() == View.VISIBLE);
		// The subscription is stored as JSON text carrying the developer's id.
		assertTrue(details.getSharedPreferences("push", Activity.MODE_PRIVATE).getString("sub_user", "").contains("\"id_dev\":\"1\""));
		// The second face is by the same developer, so its button reads UNSUBSCRIBE straight from
		// the stored subscription, without tapping it.
		DetailsActivity later = face(0, 1);
		Button again = later.findViewById(R.id.subscribe);
		assertEquals("UNSUBSCRIBE", again.getText().toString());
		again.performClick();
		Host.until(() -> again.getText().toString().equals("SUBSCRIBE") && again.getVisibility() == View.VISIBLE);
	}

	@Test
	public void buyAndDownloadRecordTheVisitAndOpenTheStore() throws Exception {
		for (int i = 0; i < 2; i++) {
			DetailsActivity details = face(0, i);
			details.findViewById(i == 0 ? R.id.buy : R.id.download).performClick();
			Intent store = shadowOf(details).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("https://store.example/app/" + (i == 0 ? "aurora" : "pulse"), store.getDataString());
			// The stand-in's count goes above this test's own visits once the app's has arrived.
			int[] mine = {0};
			String id = details.getIntent().getStringExtra("id");
			// Every poll posts one more visit of its own, and mine counts those posts. If the
			// first poll returns 2 with mine at 1, one visit came from the tap.
			Host.until(() -> Integer.parseInt(Host.post("/BoxApp/pass_to_store.php", "pass_to_store=" + id)) > ++mine[0]);
		}
	}

	/**
	 * Robolectric keeps the most recently shown dialog, which is null before any dialog has been
	 * shown.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void couponAsksTheCountryThenGivesCopiesAndShowsItAgain() throws Exception {
		DetailsActivity details = face(0, 0);
		details.findViewById(R.id.coupons).performClick();
		// With "id_country" still "0", the coupons button asks for a country before requesting
		// anything.
		assertEquals("Select your country to get a coupon.", text(dialog(), R.id.text));
		dialog().findViewById(R.id.button).performClick();
		CountryActivity country = Host.next(details, CountryActivity.class);
		((android.widget.ListView) country.findViewById(R.id.listview1)).performItemClick(null, 4, 4);
		details.findViewById(R.id.coupons).performClick();
		Host.until(() -> dialog().isShowing() && text(dialog(), R.id.text).equals("AUR-1001"));
		assertEquals("Your coupon", text(dialog(), R.id.title));
		// Tapping the coupon dialog's button copies the code and replaces the dialog with an
		// "Important" notice.
		dialog().findViewById(R.id.button).performClick();
		ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("AUR-1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Important", text(dialog(), R.id.title));
		assertEquals("OK", text(dialog(), R.id.button));
		dialog().findViewById(R.id.button).performClick();
		// Once a coupon has been taken, the buy button's text changes to APPLY COUPON.
		assertEquals("APPLY COUPON", text(details, R.id.buy));
		// Taken already: shown again at once, without a request.
		details.findViewById(R.id.coupons).performClick();
		assertEquals("You already took a coupon", text(dialog(), R.id.title));
		assertEquals("AUR-1001", text(dialog(), R.id.text));
	}

	@Test
	public void couponsOverWhenThePoolIsEmpty() throws Exception {
		// Section 4 lists only coupon faces. Presetting country "5" skips the country dialog, so
		// the first tap requests a coupon from an empty pool.
		DetailsActivity details = face(4, 2);
		details.getSharedPreferences("setting", Activity.MODE_PRIVATE).edit().putString("id_country", "5").commit();
		details.findViewById(R.id.coupons).performClick();
		Host.until(() -> dialog() != null && text(dialog(), R.id.text).equals("The coupons are over."));
		// The "coupons are over" message is shown without a title row.
		assertEquals(View.GONE, dialog().findViewById(R.id.linear_title).getVisibility());
	}

	@Test
	public void watchModelStartsFromTheSavedOneAndCyclesThroughFive() throws Exception {
		DetailsActivity details = face(0, 0);
		View frame = details.findViewById(R.id.background);
		// The frame starts on gw4c_white, the model selected for this test.
		assertEquals(R.drawable.gw4c_white, shadowOf(frame.getBackground()).getCreatedFromResId());
		int[] frames = {R.drawable.gw4c, R.drawable.gw4c_white, R.drawable.gw4, R.drawable.gw4_white, R.drawable.tww, R.drawable.gw4c};
		// Six taps walk through five frames and wrap: the sixth tap lands on gw4c again, the frame
		// that followed tww.
		for (int expected : frames) {
			details.findViewById(R.id.imageview4).performClick();
			assertEquals(expected, shadowOf(frame.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void brandRowOpensTheDeveloperAndOtherWorksReplaceThisFace() throws Exception {
		DetailsActivity details = face(0, 0);
		details.findViewById(R.id.linear12).performClick();
		// The brand row passes the developer id "1", the same id stored with the subscription.
		assertEquals("1", Host.next(details, DevelopersActivity.class).getIntent().getStringExtra("id_dev"));
		GridView others = details.findViewById(R.id.gridview1);
		Host.until(() -> others.getCount() == 4);
		// The adapter's cell view is built directly so that its tap handler can be fired without
		// laying out the grid.
		others.getAdapter().getView(1, null, others).findViewById(R.id.linear2).performClick();
		assertEquals("2", Host.next(details, DetailsActivity.class).getIntent().getStringExtra("id"));
		// Opening another work replaces this screen instead of stacking on it.
		assertTrue(details.isFinishing());
	}
}
