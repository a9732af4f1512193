/*
 * Shows one developer's page of watch faces for the OS stored in preferences, using a chain of
 * POST requests. initializeLogic sends the developer id from the launching intent and the OS to
 * the developer endpoint. That listener fills developers, the brand text and the logo, then asks
 * the watch-face endpoint for the first page. The first-page listener builds the grid and sets the
 * subscribe button from the cached subscription list. The grid adapter asks for further pages as
 * the last cell is drawn and appends them to the same list, while translated strings in trans and
 * color strings from the setting preferences style every view.
 */
package com.my.boxfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

/**
 * Every network reply arrives through one of four listeners built in initialize; the fields below
 * carry state between those listeners and the grid adapter.
 */
public class DevelopersActivity extends AppCompatActivity {

	/**
	 * Loop index kept as a double for the scans over developers and sub_user; each scan resets it
	 * to 0 first.
	 */
	private double n = 0;
	private double n2 = 0;
	/**
	 * Parameter map for both developer and subscribe requests; both write into this one map, so
	 * keys set for one request remain in it for the next.
	 */
	private HashMap<String, Object> id_dev = new HashMap<>();
	/**
	 * Parameter map for watch-face requests: the developer listener fills id_dev and os, and the
	 * adapter adds load only while a next-page request is being started.
	 */
	private HashMap<String, Object> page = new HashMap<>();
	/**
	 * Position that last triggered a next-page request, so redrawing the same last cell doesn't
	 * ask again; reset to 0 when a first page arrives or a page request fails.
	 */
	private double last = 0;
	/**
	 * Count of next-page requests since the last developer reply, sent as the load parameter.
	 */
	private double loader = 0;
	private HashMap<String, Object> dev2 = new HashMap<>();
	/**
	 * Translated UI strings parsed in initializeLogic; every lookup calls toString on trans.get,
	 * so a missing key throws NullPointerException.
	 */
	private HashMap<String, Object> trans = new HashMap<>();
	private String push1 = "";
	private String push2 = "";
	/**
	 * 1 when the shown developer's id is in the subscription list, else 0; it picks the button
	 * label and the subs value sent on click.
	 */
	private double ok = 0;
	private HashMap<String, Object> push3 = new HashMap<>();

	/**
	 * Rows for the grid; the adapter holds this same list object, so appended pages show after
	 * notifyDataSetChanged, while a first-page reply replaces the list and installs a new adapter.
	 */
	private ArrayList<HashMap<String, Object>> watchface = new ArrayList<>();
	/**
	 * Parsed developer reply; only row 0 is ever used as the current developer.
	 */
	private ArrayList<HashMap<String, Object>> developers = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> CACHEDMAP = new ArrayList<>();
	/**
	 * Subscription rows, each with an id_dev, read from the push preferences or from the subscribe
	 * reply.
	 */
	private ArrayList<HashMap<String, Object>> sub_user = new ArrayList<>();

	/**
	 * Reference time, taken when the activity is created, that the adapter compares against each
	 * row's showcoupons and showfree times.
	 */
	private Calendar date = Calendar.getInstance();
	private Calendar showcoupons = Calendar.getInstance();
	private Intent details = new Intent();
	private Calendar showfree = Calendar.getInstance();
	private Intent intent = new Intent();

	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout load;
	private LinearLayout all;
	private TextView textview1;
	private TextView page_name;
	private ProgressBar progressbar1;
	private TextView loadtext;
	private Button refresh;
	private LinearLayout linear5;
	private LinearLayout linear9;
	private GridView gridview1;
	private ProgressBar progressbar2;
	private LinearLayout linear4;
	private LinearLayout linear6;
	private ImageView logo;
	private LinearLayout linear7;
	private ProgressBar progressbar3;
	private Button subscribe;
	private LinearLayout linear8;
	private TextView brend;
	private LinearLayout linear_wearos;
	private LinearLayout linear_tizen;
	private ImageView imageview1;
	private TextView text_wearos;
	private TextView point_wearos;
	private ImageView imageview2;
	private TextView text_tizen;
	private TextView point_tizen;

	/**
	 * respun loads the first page, dev the developer record, req later pages, and subscribe_user
	 * toggles the subscription.
	 */
	private RequestNetwork respun;
	private RequestNetwork dev;
	private RequestNetwork req;
	private SharedPreferences lang;
	private SharedPreferences push;
	private RequestNetwork subscribe_user;
	private SharedPreferences setting;
	private SharedPreferences ver_os;

	private RequestNetwork.RequestListener _respun_request_listener;
	private RequestNetwork.RequestListener _dev_request_listener;
	private RequestNetwork.RequestListener _req_request_listener;
	private RequestNetwork.RequestListener _subscribe_user_request_listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.developers);
		// initialize must run before initializeLogic because it assigns the listener the first
		// request passes.
		initialize(savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}

	private void initialize(Bundle savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		linear2 = findViewById(R.id.linear2);
		load = findViewById(R.id.load);
		all = findViewById(R.id.all);
		textview1 = findViewById(R.id.textview1);
		page_name = findViewById(R.id.page_name);
		progressbar1 = findViewById(R.id.progressbar1);
		loadtext = findViewById(R.id.loadtext);
		refresh = findViewById(R.id.refresh);
		linear5 = findViewById(R.id.linear5);
		linear9 = findViewById(R.id.linear9);
		gridview1 = findViewById(R.id.gridview1);
		progressbar2 = findViewById(R.id.progressbar2);
		linear4 = findViewById(R.id.linear4);
		linear6 = findViewById(R.id.linear6);
		logo = findViewById(R.id.logo);
		linear7 = findViewById(R.id.linear7);
		progressbar3 = findViewById(R.id.progressbar3);
		subscribe = findViewById(R.id.subscribe);
		linear8 = findViewById(R.id.linear8);
		brend = findViewById(R.id.brend);
		linear_wearos = findViewById(R.id.linear_wearos);
		linear_tizen = findViewById(R.id.linear_tizen);
		imageview1 = findViewById(R.id.imageview1);
		text_wearos = findViewById(R.id.text_wearos);
		point_wearos = findViewById(R.id.point_wearos);
		imageview2 = findViewById(R.id.imageview2);
		text_tizen = findViewById(R.id.text_tizen);
		point_tizen = findViewById(R.id.point_tizen);
		respun = new RequestNetwork(this);
		dev = new RequestNetwork(this);
		req = new RequestNetwork(this);
		lang = getSharedPreferences("lang", Activity.MODE_PRIVATE);
		push = getSharedPreferences("push", Activity.MODE_PRIVATE);
		subscribe_user = new RequestNetwork(this);
		setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		ver_os = getSharedPreferences("ver_os", Activity.MODE_PRIVATE);

		textview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// A non-empty link_temp marks a screen opened through a temporary link; then the
				// stored link is cleared and MainActivity is started before this one finishes.
				if (setting.getString("link_temp", "").length() == 0) {
					finish();
				}
				else {
					setting.edit().remove("link_temp").commit();
					intent.setClass(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Resets paging and shows the loading panel, then repeats the developer request
				// that starts the whole load chain.
				loader = 0;
				load.setVisibility(View.VISIBLE);
				all.setVisibility(View.GONE);
				progressbar1.setVisibility(View.VISIBLE);
				loadtext.setText(trans.get("loading").toString());
				refresh.setVisibility(View.GONE);
				id_dev.put("id_dev", getIntent().getStringExtra("id_dev"));
				id_dev.put("os", ver_os.getString("os", ""));
				dev.setParams(id_dev, 0);
				dev.startRequestNetwork("POST", "https://watchstore.example/app/dev.php", "", _dev_request_listener);
			}
		});

		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, final int _position, long _param4) {
				// Copies the tapped row's fields as string extras; a missing key in the row throws
				// NullPointerException from toString.
				details.putExtra("name_wf", watchface.get(_position).get("name_wf").toString());
				details.putExtra("id_dev", watchface.get(_position).get("id_dev").toString());
				details.putExtra("link_wf", watchface.get(_position).get("link_wf").toString());
				details.putExtra("description_wf", watchface.get(_position).get("description_wf").toString());
				details.putExtra("category_vid", watchface.get(_position).get("category_vid").toString());
				details.putExtra("showcoupons", watchface.get(_position).get("showcoupons").toString());
				details.putExtra("id", watchface.get(_position).get("id").toString());
				details.putExtra("showfree", watchface.get(_position).get("showfree").toString());
				n = 0;
				// Scans developers for an id containing the row's id_dev and passes that
				// developer's brand as the brand extra.
				for(int _repeat25 = 0; _repeat25 < developers.size(); _repeat25++) {
					if (developers.get((int)n).get("id").toString().contains(watchface.get(_position).get("id_dev").toString())) {
						details.putExtra("brand", developers.get((int)n).get("brand").toString());
					} else {
						n = n + 1;
					}
				}
				details.setClass(getApplicationContext(), DetailsActivity.class);
				startActivity(details);
			}
		});

		subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				progressbar3.setVisibility(View.VISIBLE);
				subscribe.setVisibility(View.GONE);
				// A subscribed developer (ok 1) sends subs "0", any other state sends "2"; the
				// reply is the user's new subscription list.
				if (ok == 1) {
					id_dev.put("subs", "0");
				}
				else {
					id_dev.put("subs", "2");
				}
				// Reads row 0 of developers, so this needs the developer reply to have arrived.
				id_dev.put("id_dev", developers.get(0).get("id").toString());
				id_dev.put("userID", push.getString("id_user", ""));
				id_dev.put("brend", developers.get(0).get("brand").toString());
				subscribe_user.setParams(id_dev, 0);
				subscribe_user.startRequestNetwork("POST", "https://watchstore.example/app/subscribe.php", "", _subscribe_user_request_listener);
			}
		});

		linear_wearos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Only a change of OS reloads: the choice and its folder prefix are saved, then
				// the developer request runs again with the new os.
				if (!ver_os.getString("os", "").equals("Wear OS")) {
					point_wearos.setVisibility(View.VISIBLE);
					point_tizen.setVisibility(View.INVISIBLE);
					load.setVisibility(View.VISIBLE);
					all.setVisibility(View.GONE);
					ver_os.edit().putString("os", "Wear OS").commit();
					// folderOS is the path segment the adapter puts into each watch-face image
					// address; the Tizen choice stores an empty segment.
					ver_os.edit().putString("folderOS", "WearOS/").commit();
					id_dev.put("id_dev", getIntent().getStringExtra("id_dev"));
					id_dev.put("os", ver_os.getString("os", ""));
					dev.setParams(id_dev, 0);
					dev.startRequestNetwork("POST", "https://watchstore.example/app/dev.php", "", _dev_request_listener);
				}
			}
		});

		linear_tizen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (!ver_os.getString("os", "").equals("Tizen")) {
					point_wearos.setVisibility(View.INVISIBLE);
					point_tizen.setVisibility(View.VISIBLE);
					load.setVisibility(View.VISIBLE);
					all.setVisibility(View.GONE);
					ver_os.edit().putString("os", "Tizen").commit();
					ver_os.edit().putString("folderOS", "").commit();
					id_dev.put("id_dev", getIntent().getStringExtra("id_dev"));
					id_dev.put("os", ver_os.getString("os", ""));
					dev.setParams(id_dev, 0);
					dev.startRequestNetwork("POST", "https://watchstore.example/app/dev.php", "", _dev_request_listener);
				}
			}
		});

		_respun_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// A first-page reply replaces watchface and the adapter, and resets last so the
				// new list's last cell can trigger paging.
				watchface = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				
				last = 0;
				gridview1.setAdapter(new Gridview1Adapter(watchface));
				gridview1.setHorizontalSpacing(2);
				gridview1.setVerticalSpacing(8);
				gridview1.setNumColumns(2);
				gridview1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				load.setVisibility(View.GONE);
				all.setVisibility(View.VISIBLE);
				// The cached subscription list decides the button: ok becomes 1 when any cached
				// row's id_dev equals the developer's id. Example: cached ids 7 and 12 with
				// developer 12 gives ok 1 and the unsubscribe label.
				if (push.getString("sub_user", "").length() > 0) {
					sub_user = new Gson().fromJson(push.getString("sub_user", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					n = 0;
					for(int _repeat47 = 0; _repeat47 < sub_user.size(); _repeat47++) {
						if (sub_user.get((int)n).get("id_dev").toString().equals(developers.get(0).get("id").toString())) {
							ok = 1;
						}
						n = n + 1;
					}
					if (ok == 1) {
						subscribe.setText(trans.get("unsubscribe").toString());
						_rw(subscribe, setting.getString("vibor", ""), setting.getString("text", ""), 60);
					}
					else {
						subscribe.setText(trans.get("subscribe").toString());
						ok = 0;
						_rw(subscribe, setting.getString("fon", ""), setting.getString("text", ""), 60);
					}
				}
				else {
					subscribe.setText(trans.get("subscribe").toString());
					ok = 0;
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// A failed first-page request shows the refresh button with the no-internet text
				// and hides both progress bars.
				all.setVisibility(View.GONE);
				load.setVisibility(View.VISIBLE);
				progressbar1.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
				progressbar2.setVisibility(View.GONE);
				loadtext.setText(trans.get("no_internet").toString());
			}
		};

		_dev_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// developers.get(0) below throws IndexOutOfBoundsException when the reply is an
				// empty array.
				developers = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				// Resets paging for the freshly loaded developer.
				loader = 0;
				page.put("id_dev", developers.get(0).get("id").toString());
				page.put("os", ver_os.getString("os", ""));
				brend.setText(developers.get(0).get("brand").toString());
				// With a foto value the logo path is built from the developer id and that value;
				// otherwise a default logo is loaded.
				if (developers.get(0).get("foto").toString().length() > 0) {
					Glide.with(getApplicationContext()).load(Uri.parse("https://watchstore.example/foto/accaunt/".concat(developers.get(0).get("id").toString().concat("/2.".concat(developers.get(0).get("foto").toString().concat(".jpg")))))).into(logo);
				}
				else {
					Glide.with(getApplicationContext()).load(Uri.parse("https://watchstore.example/img/0.logo_def.jpg")).into(logo);
				}
				// The first page is requested with page as it stands, which carries no load key.
				respun.setParams(page, 0);
				respun.startRequestNetwork("POST", "https://watchstore.example/app/watchface.php", "", _respun_request_listener);
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				load.setVisibility(View.VISIBLE);
				all.setVisibility(View.GONE);
				progressbar1.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
				loadtext.setText(trans.get("no_internet").toString());
			}
		};

		_req_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// A next-page reply is appended to the list the adapter already holds; the loading
				// panel is hidden only if the list then has rows.
				CACHEDMAP = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				watchface.addAll(CACHEDMAP);
				if (watchface.size() > 0) {
					load.setVisibility(View.GONE);
					((BaseAdapter) gridview1.getAdapter()).notifyDataSetChanged();
				}
				progressbar2.setVisibility(View.GONE);
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// The page is asked for again when the last cell is next shown.
				loader = loader - 1;
				last = 0;
				progressbar2.setVisibility(View.GONE);
			}
		};

		_subscribe_user_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// The reply is the full subscription list; it is stored raw in the push
				// preferences so the next first-page load reads the same state.
				sub_user = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				push.edit().putString("sub_user", _response).commit();
				if (sub_user.size() > 0) {
					// ok is cleared before the scan, so a reply that no longer lists this
					// developer turns the button back to subscribe.
					ok = 0;
					n = 0;
					for(int _repeat20 = 0; _repeat20 < sub_user.size(); _repeat20++) {
						if (sub_user.get((int)n).get("id_dev").toString().equals(developers.get(0).get("id").toString())) {
							ok = 1;
						}
						n = n + 1;
					}
					if (ok == 1) {
						subscribe.setText(trans.get("unsubscribe").toString());
						_rw(subscribe, setting.getString("vibor", ""), setting.getString("text", ""), 60);
					}
					else {
						subscribe.setText(trans.get("subscribe").toString());
						ok = 0;
						_rw(subscribe, setting.getString("fon", ""), setting.getString("text", ""), 60);
					}
				}
				else {
					// An empty list means the user has no subscriptions at all.
					subscribe.setText(trans.get("subscribe").toString());
					_rw(subscribe, setting.getString("fon", ""), setting.getString("text", ""), 60);
					ok = 0;
				}
				subscribe.setVisibility(View.VISIBLE);
				progressbar3.setVisibility(View.GONE);
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// Shows the error text and restores the button so the user can try again.
				SketchwareUtil.showMessage(getApplicationContext(), _message);
				subscribe.setVisibility(View.VISIBLE);
				progressbar3.setVisibility(View.GONE);
			}
		};
	}

	private void initializeLogic() {
		// Gson returns null for an empty string, so the translate preference must hold a JSON
		// object or the trans.get calls below throw NullPointerException.
		trans = new Gson().fromJson(lang.getString("translate", ""), new TypeToken<HashMap<String, Object>>(){}.getType());
		loader = 0;
		// Without a temporary link the linear9 row stays hidden.
		if (setting.getString("link_temp", "").length() == 0) {
			linear9.setVisibility(View.GONE);
			setting.edit().remove("link_temp").commit();
		}
		progressbar3.setVisibility(View.GONE);
		subscribe.setVisibility(View.VISIBLE);
		page_name.setText(trans.get("page_autor").toString());
		refresh.setText(trans.get("refresh").toString());
		load.setVisibility(View.VISIBLE);
		all.setVisibility(View.GONE);
		progressbar1.setVisibility(View.VISIBLE);
		loadtext.setText(trans.get("loading").toString());
		refresh.setVisibility(View.GONE);
		progressbar2.setVisibility(View.GONE);
		// Starts the load chain: developer reply first, then the first page of watch faces.
		id_dev.put("id_dev", getIntent().getStringExtra("id_dev"));
		id_dev.put("os", ver_os.getString("os", ""));
		dev.setParams(id_dev, 0);
		dev.startRequestNetwork("POST", "https://watchstore.example/app/dev.php", "", _dev_request_listener);
	}

	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}

	@Override
	public void onBackPressed() {
		// With a temporary link, back clears it and closes the whole task with finishAffinity
		// instead of only this screen.
		if (setting.getString("link_temp", "").length() == 0) {
			finish();
		}
		else {
			setting.edit().remove("link_temp").commit();
			finishAffinity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Colors are applied on every start so changed settings show on return; Color.parseColor
		// throws IllegalArgumentException for an empty or malformed string, so these settings must
		// hold color strings.
		_setBackgroundColor(linear1, setting.getString("fon", ""));
		_setBackgroundColor(linear5, setting.getString("fon", ""));
		_rw(refresh, setting.getString("button", ""), setting.getString("button", ""), 30);
		_rw(subscribe, setting.getString("fon", ""), setting.getString("text", ""), 60);
		_TextColor(textview1, setting.getString("text", ""));
		_TextColor(page_name, setting.getString("text", ""));
		_TextColor(loadtext, setting.getString("text", ""));
		_TextColor(refresh, setting.getString("text_button", ""));
		_TextColor(brend, setting.getString("text", ""));
		_TextColor(subscribe, setting.getString("text", ""));
		_TextColor(text_wearos, setting.getString("text", ""));
		_TextColor(text_tizen, setting.getString("text", ""));
		_rw(linear_wearos, setting.getString("fon", ""), setting.getString("text", ""), 23);
		_rw(linear_tizen, setting.getString("fon", ""), setting.getString("text", ""), 23);
		// Marks the stored OS; any value other than Tizen, including none, marks the other option.
		if (ver_os.getString("os", "").equals("Tizen")) {
			point_wearos.setVisibility(View.INVISIBLE);
			point_tizen.setVisibility(View.VISIBLE);
		}
		else {
			point_wearos.setVisibility(View.VISIBLE);
			point_tizen.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Shows the progress bar under the grid while a next page loads; the req listener hides it
	 * again.
	 */
	public void _MakeLoader() {
		progressbar2.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Rounded background: fill _color1, 2-pixel border _color2, corner radius _rad pixels, so _rad
	 * 60 gives 60-pixel corners.
	 */
	public void _rw(final View _view, final String _color1, final String _color2, final double _rad) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor(_color1));
		gd.setCornerRadius((float)_rad);
		gd.setStroke(2, Color.parseColor(_color2));
		_view.setBackground(gd);
	}
	

	public void _setBackgroundColor(final View _view, final String _color) {
		_view.setBackground(new ColorDrawable(Color.parseColor(_color)));
	}
	

	public void _TextColor(final TextView _view, final String _color) {
		_view.setTextColor(Color.parseColor(_color));
	}
	

	/**
	 * Sets the watch-frame drawable for the chosen model of the stored OS. An empty model setting
	 * gets the default frame and stores its number, 2 or 5; numbers 1 to 5 each map to a drawable,
	 * any other number leaves the background unchanged, and a non-numeric value throws
	 * NumberFormatException.
	 */
	public void _models(final View _view) {
		if (ver_os.getString("os", "").equals("Wear OS")) {
			if (setting.getString("model_wearos", "").length() == 0) {
				_view.setBackgroundResource(R.drawable.gw4c_white);
				setting.edit().putString("model_wearos", "2").commit();
			}
			else {
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 1) {
					_view.setBackgroundResource(R.drawable.gw4c);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 2) {
					_view.setBackgroundResource(R.drawable.gw4c_white);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 3) {
					_view.setBackgroundResource(R.drawable.gw4);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 4) {
					_view.setBackgroundResource(R.drawable.gw4_white);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 5) {
					_view.setBackgroundResource(R.drawable.tww);
				}
			}
		}
		else {
			if (setting.getString("model_tizen", "").length() == 0) {
				_view.setBackgroundResource(R.drawable.watch3titan);
				setting.edit().putString("model_tizen", "5").commit();
			}
			else {
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 1) {
					_view.setBackgroundResource(R.drawable.frontier);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 2) {
					_view.setBackgroundResource(R.drawable.watch64);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 3) {
					_view.setBackgroundResource(R.drawable.active2);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 4) {
					_view.setBackgroundResource(R.drawable.watch3);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 5) {
					_view.setBackgroundResource(R.drawable.watch3titan);
				}
			}
		}
	}
	
	/**
	 * Grid adapter over the list it was given; getView reads rows from the activity's watchface
	 * field, which is that same list until a first-page reply replaces it.
	 */
	public class Gridview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Gridview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// Reuses a recycled cell when one is passed in, otherwise inflates face.
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.face, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final LinearLayout background_watch = _view.findViewById(R.id.background_watch);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			final TextView name = _view.findViewById(R.id.name);
			final TextView distribution = _view.findViewById(R.id.distribution);
			
			// Colors every cell from settings each time it is bound, and also recolors the brand
			// text.
			_setBackgroundColor(linear1, setting.getString("fon", ""));
			_rw(linear2, setting.getString("fon2", ""), setting.getString("fon2", ""), 23);
			_TextColor(name, setting.getString("text", ""));
			_TextColor(brend, setting.getString("text", ""));
			_TextColor(distribution, setting.getString("text", ""));
			if (watchface.size() > 0) {
				if (watchface.get(_position).containsKey("name_wf")) {
					// Labels are numbered from 1, so position 0 shows "1. " before the name.
					name.setText(String.valueOf(_position + 1).concat(". ").concat(watchface.get(_position).get("name_wf").toString()));
				}
				if (watchface.get(_position).containsKey("id")) {
					// Image path: developer id, OS folder prefix, watch-face id, then the foto
					// value with a .png suffix.
					Glide.with(getApplicationContext()).load(Uri.parse("https://watchstore.example/foto/accaunt/".concat(watchface.get(_position).get("id_dev").toString().concat("/".concat(ver_os.getString("folderOS", "").concat(watchface.get(_position).get("id").toString().concat("/2.".concat(watchface.get(_position).get("foto").toString().concat(".png"))))))))).into(imageview1);
					_models(background_watch);
				}
				if (watchface.get((int)_position).containsKey("showcoupons")) {
					date.setTimeInMillis(date.getTimeInMillis());
					// showcoupons holds seconds; times 1000 gives milliseconds, so 90 becomes
					// 90000.
					showcoupons.setTimeInMillis((long)(Double.parseDouble(watchface.get((int)_position).get("showcoupons").toString()) * 1000));
					// A difference above -1 means the coupon time is at or after date, so a paid
					// face shows the coupon label.
					if (showcoupons.getTimeInMillis() - date.getTimeInMillis() > -1 && watchface.get((int)_position).get("category_vid").toString().equals("Paid or Coupons")) {
						distribution.setText(trans.get("coupons").toString());
						distribution.setTextColor(0xFF1976D2);
					}
				}
				if (watchface.get((int)_position).containsKey("showfree")) {
					date.setTimeInMillis(date.getTimeInMillis());
					showfree.setTimeInMillis((long)(Double.parseDouble(watchface.get((int)_position).get("showfree").toString()) * 1000));
					// Checked after coupons, so when both periods are open the free label
					// overwrites the coupon label.
					if (showfree.getTimeInMillis() - date.getTimeInMillis() > -1 && watchface.get((int)_position).get("category_vid").toString().equals("Paid or Coupons")) {
						distribution.setText(trans.get("temp_free").toString().replace("ЫЕ", "ЫЙ"));
						distribution.setTextColor(0xFF388E3C);
					}
				}
				// With both times before date a paid face shows the paid label; otherwise only
				// Free and Trial rows get a label here, so a paid face with an open period keeps
				// its coupon or free label.
				if (showcoupons.getTimeInMillis() - date.getTimeInMillis() < 0 && showfree.getTimeInMillis() - date.getTimeInMillis() < 0 && watchface.get((int)_position).get("category_vid").toString().equals("Paid or Coupons")) {
					if (watchface.get((int)_position).containsKey("category_vid")) {
						distribution.setText(trans.get("paid").toString().replace("ЫЕ", "ЫЙ"));
						distribution.setTextColor(0xFFB71C1C);
					}
				}
				else {
					if (watchface.get((int)_position).get("category_vid").toString().equals("Free")) {
						distribution.setText(trans.get("free").toString().replace("ЫЕ", "ЫЙ"));
						distribution.setTextColor(0xFF2E7D32);
					}
					if (watchface.get((int)_position).get("category_vid").toString().equals("Trial")) {
						distribution.setText(trans.get("type_of_distr").toString().concat(trans.get("Trial").toString()));
						distribution.setTextColor(0xFF2E7D32);
					}
				}
				if (watchface.get(_position).containsKey("id_dev")) {
					n = 0;
					for(int _repeat8 = 0; _repeat8 < developers.size(); _repeat8++) {
						if (developers.get((int)n).get("id").toString().equals(watchface.get(_position).get("id_dev").toString())) {
							
						}
						else {
							n = n + 1;
						}
					}
				}
			}
			// Request the next page once the last item is shown
			if (last != _position) {
				if (_position == watchface.size() - 1) {
					// Example: with 20 rows, drawing position 19 sets last to 19 and sends load 1;
					// after 20 more rows arrive, position 39 sends load 2.
					last = _position;
					loader = loader + 1;
					// loader counts pages requested since the last full load. The first scroll to
					// the end sends load "1", the next sends "2". Every full load (the first, refresh
					// and an OS switch) resets it to 0 when the developer record arrives.
					page.put("load", String.valueOf((long)(loader)));
					page.put("os", ver_os.getString("os", ""));
					req.setParams(page, 0);
					req.startRequestNetwork("POST", "https://watchstore.example/app/watchface.php", "", _req_request_listener);
					// load is removed right after the call so a later first-page request from the
					// developer listener, which reuses page, goes out without it.
					page.remove("load");
					_MakeLoader();
				}
			}
			
			return _view;
		}
	}
	

	@Deprecated
	public void showMessage(String _s) {
		// Shows the text as a short toast.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// Fills the array with the view's x and y in window coordinates; index 0 is x.
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		// Same lookup as getLocationX; index 1 is y.
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Inclusive on both ends: _min 1 and _max 6 gives nextInt(6) + 1, so 1 to 6; _max below
		// _min makes the bound zero or negative and nextInt throws IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions() ;
		// Keeps only positions whose checked flag is true, returned as doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels with the display density, so 10 at density 2.0 gives 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
