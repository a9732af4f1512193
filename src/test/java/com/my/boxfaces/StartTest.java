package com.my.boxfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startStoresWhatScreensReadAndSectionsOpenTheCatalogue() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getSharedPreferences("lang", Activity.MODE_PRIVATE).getString("translate", "").contains("\"page_all\""));
		SharedPreferences setting = main.getSharedPreferences("setting", Activity.MODE_PRIVATE);
		assertEquals("0", setting.getString("id_country", ""));
		assertEquals("WearOS/", main.getSharedPreferences("ver_os", Activity.MODE_PRIVATE).getString("folderOS", ""));
		ListView list = main.findViewById(R.id.listview1);
		String[] pages = {"", "rang", "Paid", "Free", "Coupons"};
		String[] labels = {"All watch faces", "Recommended", "Paid", "Free", "Coupons"};
		for (int i = 0; i < pages.length; i++) {
			assertEquals(labels[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
			list.performItemClick(null, i, i);
			// Each tap queues one started intent and getNextStartedActivity takes it off the
			// queue, so every row is checked against its own intent; "All watch faces" sends an
			// empty page.
			assertEquals(pages[i], shadowOf(main).getNextStartedActivity().getStringExtra("page"));
		}
		// A stored value stays on the next start.
		setting.edit().putString("fon", "#000000").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("#000000", setting.getString("fon", ""));
	}

	@Test
	public void countryTapStoresItsNumberAndGoesBack() {
		CountryActivity country = Robolectric.buildActivity(CountryActivity.class).setup().get();
		ListView list = country.findViewById(R.id.listview1);
		// Position 2 stores "3", so the stored country number is the row index plus one.
		list.performItemClick(null, 2, 2);
		assertEquals("3", country.getSharedPreferences("setting", Activity.MODE_PRIVATE).getString("id_country", ""));
		assertTrue(country.isFinishing());
	}

	@Test
	public void requestNetworkSendsFormAndAnswersOnTheUiThread() throws Exception {
		Host.startBackend();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			String[] reply = new String[1];
			RequestNetwork request = new RequestNetwork(activity);
			HashMap<String, Object> form = new HashMap<>();
			form.put("id_dev", "2");
			request.setParams(form, 0);
			request.startRequestNetwork("POST", "https://watchstore.example/app/dev.php", "tag", new RequestNetwork.RequestListener() {
				@Override
				public void onResponse(String tag, String response, HashMap<String, Object> headers) {
					assertEquals(Looper.getMainLooper(), Looper.myLooper());
					reply[0] = tag + " " + response;
				}

				@Override
				public void onErrorResponse(String tag, String message) {
					reply[0] = message;
				}
			});
			// The map may change once the request has started.
			form.put("id_dev", "1");
			Host.until(() -> reply[0] != null);
			// A reply naming only developer "2" shows that the value the form held at start was
			// sent, not the later "1".
			assertTrue(reply[0], reply[0].startsWith("tag [") && reply[0].contains("Skyline Dials") && !reply[0].contains("Polar Works"));
		} finally {
			Host.stopBackend();
		}
	}
}
