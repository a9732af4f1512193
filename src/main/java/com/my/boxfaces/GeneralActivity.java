/*
 * Shows a two-column grid of watch faces fetched from a server, with toggleable category filters,
 * a text search and page-by-page loading as the user scrolls. Every fresh load starts with a POST
 * to the developer endpoint. Its listener stores the developer list, adds the page, search and OS
 * values to the shared page map, and posts that map to the watch face endpoint, whose listener
 * replaces the grid's list and adapter. When the adapter binds the last cell, it posts the same
 * map plus a load counter through a third request object, whose listener appends the results to
 * that list. Colors come from the setting preferences, and labels come from a translation map read
 * from the lang preferences.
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
import android.widget.EditText;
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
import java.util.Timer;
import java.util.TimerTask;

public class GeneralActivity extends AppCompatActivity {
	
	/**
	 * Runs the one-shot back2 task scheduled in initializeLogic.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout all;
	private LinearLayout linear5;
	private LinearLayout linear19;
	private LinearLayout load_cont;
	private GridView gridview1;
	private ProgressBar progressbar2;
	private LinearLayout linear12;
	private LinearLayout linear18;
	private LinearLayout linear13;
	private TextView textview1;
	private TextView page_name;
	private ImageView seach;
	private LinearLayout linear15;
	private LinearLayout linear20;
	private LinearLayout linear21;
	private LinearLayout linear22;
	private EditText edittext1;
	private Button find1;
	private Button digital;
	private Button analog;
	private Button hybrid;
	private Button fitnes;
	private Button weather;
	private Button other;
	private Button weather_fitnes;
	private ProgressBar progressbar1;
	private TextView loaging;
	private Button refresh;
	
	/**
	 * Resp posts the first page of a fresh load, dev fetches developers and begins every fresh
	 * load, and req fetches each further page; each reports to its own listener field assigned in
	 * initialize.
	 */
	private RequestNetwork Resp;
	private RequestNetwork dev;
	private RequestNetwork req;
	/**
	 * lang holds the translation JSON under "translate"; setting holds colors, night mode and
	 * watch model choices; ver_os holds the "os" and "folderOS" values used in requests and image
	 * paths.
	 */
	private SharedPreferences lang;
	private SharedPreferences setting;
	private SharedPreferences ver_os;
	
	private TimerTask back2;
	private TimerTask menu_sort;
	private TimerTask rtimer;
	private TimerTask timer;
	
	private String ver_ap = "";
	private double back = 0;
	private double id_spiner = 0;
	private double statics = 0;
	private double num = 0;
	private double button = 0;
	private double n = 0;
	private double id_de = 0;
	private String id_spiner1 = "";
	private String id_spiner2 = "";
	private double n1 = 0;
	private double sort1 = 0;
	private double find = 0;
	/**
	 * Request parameters shared by the first-page and next-page requests: a filter key such as
	 * sort_Digital while that filter is on, plus page, search, os and, only while a next-page
	 * request is being issued, load.
	 */
	private HashMap<String, Object> page = new HashMap<>();
	private HashMap<String, Object> load = new HashMap<>();
	/**
	 * Number of the latest extra page requested. It is reset to 0 on each fresh load, so the first
	 * next-page request after it sends load=1.
	 */
	private double loader = 0;
	/**
	 * Grid position that triggered the latest next-page request, so binding that same cell again
	 * does not request again. It is reset to 0 when a fresh list arrives or a next-page request
	 * fails.
	 */
	private double last = 0;
	private double stat = 0;
	private boolean canspinner = false;
	/**
	 * Search text captured by the find button. The dev listener sends it as search on that load
	 * and on every later fresh load.
	 */
	private String seach1 = "";
	
	/**
	 * Translated labels by key. Every key read in this class must be present, since each value is
	 * dereferenced with toString.
	 */
	private HashMap<String, Object> trans = new HashMap<>();
	/**
	 * List shown by the grid. The adapter holds this same list object, so appending to it and
	 * notifying the adapter updates the grid. A fresh load replaces both the list and the adapter.
	 */
	private ArrayList<HashMap<String, Object>> watchface = new ArrayList<>();
	private ArrayList<String> catigor = new ArrayList<>();
	/**
	 * Developer records from the developer endpoint, searched by id when a cell is bound.
	 */
	private ArrayList<HashMap<String, Object>> developers = new ArrayList<>();
	private ArrayList<String> id_dev = new ArrayList<>();
	private ArrayList<String> catigor2 = new ArrayList<>();
	/**
	 * Page of watch faces parsed by the req listener just before it is appended to watchface.
	 */
	private ArrayList<HashMap<String, Object>> CACHEDMAP = new ArrayList<>();
	
	/**
	 * Shared by all grid cells. data keeps the time captured when the field was created, while
	 * showcoupons and showfree are overwritten by each cell that has those keys. A cell without
	 * them therefore sees the values left by an earlier cell.
	 */
	private Calendar data = Calendar.getInstance();
	private Calendar showcoupons = Calendar.getInstance();
	/**
	 * One Intent is reused for every tap; putExtra with the same keys overwrites the previous
	 * item's values.
	 */
	private Intent details = new Intent();
	private Calendar showfree = Calendar.getInstance();
	private RequestNetwork.RequestListener _Resp_request_listener;
	private RequestNetwork.RequestListener _dev_request_listener;
	private RequestNetwork.RequestListener _req_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.general);
		// initialize assigns the listener fields passed to the request started in initializeLogic,
		// so it has to run first.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		all = findViewById(R.id.all);
		linear5 = findViewById(R.id.linear5);
		linear19 = findViewById(R.id.linear19);
		load_cont = findViewById(R.id.load_cont);
		gridview1 = findViewById(R.id.gridview1);
		progressbar2 = findViewById(R.id.progressbar2);
		linear12 = findViewById(R.id.linear12);
		linear18 = findViewById(R.id.linear18);
		linear13 = findViewById(R.id.linear13);
		textview1 = findViewById(R.id.textview1);
		page_name = findViewById(R.id.page_name);
		seach = findViewById(R.id.seach);
		linear15 = findViewById(R.id.linear15);
		linear20 = findViewById(R.id.linear20);
		linear21 = findViewById(R.id.linear21);
		linear22 = findViewById(R.id.linear22);
		edittext1 = findViewById(R.id.edittext1);
		find1 = findViewById(R.id.find1);
		digital = findViewById(R.id.digital);
		analog = findViewById(R.id.analog);
		hybrid = findViewById(R.id.hybrid);
		fitnes = findViewById(R.id.fitnes);
		weather = findViewById(R.id.weather);
		other = findViewById(R.id.other);
		weather_fitnes = findViewById(R.id.weather_fitnes);
		progressbar1 = findViewById(R.id.progressbar1);
		loaging = findViewById(R.id.loaging);
		refresh = findViewById(R.id.refresh);
		Resp = new RequestNetwork(this);
		dev = new RequestNetwork(this);
		req = new RequestNetwork(this);
		lang = getSharedPreferences("lang", Activity.MODE_PRIVATE);
		setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		ver_os = getSharedPreferences("ver_os", Activity.MODE_PRIVATE);
		
		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _position, long _param4) {
				// Both name_wf and id must exist in the tapped item, because toString on a missing
				// entry throws.
				details.putExtra("name_wf", watchface.get(_position).get("name_wf").toString());
				details.putExtra("id", watchface.get(_position).get("id").toString());
				details.setClass(getApplicationContext(), DetailsActivity.class);
				startActivity(details);
			}
		});
		
		textview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		seach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// find tracks whether the search panel is open; each tap flips the panel and the
				// flag together.
				if (find == 1) {
					linear19.setVisibility(View.GONE);
					find = 0;
				}
				else {
					find = 1;
					sort1 = 0;
					linear19.setVisibility(View.VISIBLE);
				}
			}
		});
		
		find1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The query is captured now. The dev listener puts it into page as search before
				// the watch face request, because the whole chain restarts from the developer
				// request.
				seach1 = edittext1.getText().toString();
				dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
				load_cont.setVisibility(View.VISIBLE);
			}
		});
		
		digital.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Each filter button toggles its own key in page and restarts a fresh load. A
				// present key means the filter is on and the button gets the vibor fill; removing
				// it turns the filter off and restores the fon fill. The other six buttons follow
				// this pattern with their own keys.
				if (page.containsKey("sort_Digital")) {
					page.remove("sort_Digital");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(digital, setting.getString("fon", ""), setting.getString("text", ""), 60);
				}
				else {
					// The value stored under the key is what goes into the request parameters for
					// that filter.
					page.put("sort_Digital", "Digital");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(digital, setting.getString("vibor", ""), setting.getString("text", ""), 60);
				}
			}
		});
		
		analog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (page.containsKey("sort_Analog")) {
					page.remove("sort_Analog");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(analog, setting.getString("fon", ""), setting.getString("text", ""), 60);
				}
				else {
					page.put("sort_Analog", "Analog");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(analog, setting.getString("vibor", ""), setting.getString("text", ""), 60);
				}
			}
		});
		
		hybrid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The hybrid button toggles the sort_Collaboration key, not a key named after its
				// label.
				if (page.containsKey("sort_Collaboration")) {
					page.remove("sort_Collaboration");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(hybrid, setting.getString("fon", ""), setting.getString("text", ""), 60);
				}
				else {
					page.put("sort_Collaboration", "Collaboration");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(hybrid, setting.getString("vibor", ""), setting.getString("text", ""), 60);
				}
			}
		});
		
		fitnes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The fitnes button toggles the sort_Sport key.
				if (page.containsKey("sort_Sport")) {
					page.remove("sort_Sport");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(fitnes, setting.getString("fon", ""), setting.getString("text", ""), 60);
				}
				else {
					page.put("sort_Sport", "Sport");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(fitnes, setting.getString("vibor", ""), setting.getString("text", ""), 60);
				}
			}
		});
		
		weather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (page.containsKey("sort_Weather")) {
					page.remove("sort_Weather");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(weather, setting.getString("fon", ""), setting.getString("text", ""), 60);
				}
				else {
					page.put("sort_Weather", "Weather");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(weather, setting.getString("vibor", ""), setting.getString("text", ""), 60);
				}
			}
		});
		
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (page.containsKey("sort_Other")) {
					page.remove("sort_Other");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(other, setting.getString("fon", ""), setting.getString("text", ""), 60);
				}
				else {
					page.put("sort_Other", "Other");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(other, setting.getString("vibor", ""), setting.getString("text", ""), 60);
				}
			}
		});
		
		weather_fitnes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// This button uses the sort_weather_sport key, separate from the weather and sport
				// keys, so all three can be on at once.
				if (page.containsKey("sort_weather_sport")) {
					page.remove("sort_weather_sport");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(weather_fitnes, setting.getString("fon", ""), setting.getString("text", ""), 60);
				}
				else {
					page.put("sort_weather_sport", "Weather and sport");
					dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
					load_cont.setVisibility(View.VISIBLE);
					_rw(weather_fitnes, setting.getString("vibor", ""), setting.getString("text", ""), 60);
				}
			}
		});
		
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Restores the loading state hidden by an error (overlay, spinner, loading text)
				// and restarts the chain from the developer request.
				load_cont.setVisibility(View.VISIBLE);
				refresh.setVisibility(View.GONE);
				loaging.setText(trans.get("loading").toString());
				progressbar1.setVisibility(View.VISIBLE);
				dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
			}
		});
		
		_Resp_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// This is the first page of a fresh load. The list is replaced and a new adapter
				// is built on it, so later appends through the req listener reach the grid.
				// Clearing last lets the new last cell trigger the next page.
				watchface = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				last = 0;
				gridview1.setAdapter(new Gridview1Adapter(watchface));
				gridview1.setHorizontalSpacing(2);
				gridview1.setVerticalSpacing(8);
				// Two stretched columns with 2 px horizontal and 8 px vertical spacing are set
				// again on each fresh load.
				gridview1.setNumColumns(2);
				gridview1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				load_cont.setVisibility(View.GONE);
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				load_cont.setVisibility(View.VISIBLE);
				// Only a non-empty error message swaps the spinner for the retry button and
				// no-internet text. With an empty message, the overlay stays up with its spinner.
				if (_message.length() > 0) {
					progressbar1.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
					loaging.setText(trans.get("no_internet").toString());
				}
			}
		};
		
		_dev_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// This is the second step of a fresh load. The developer list must arrive before
				// the watch faces, since getView looks up each face's id_dev in it.
				developers = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				// A fresh load restarts page counting, so the following next-page request sends
				// load=1.
				loader = 0;
				// The page extra from the starting intent picks the catalog section. It is sent
				// together with any filter keys currently in page.
				page.put("page", getIntent().getStringExtra("page"));
				page.put("search", seach1);
				page.put("os", ver_os.getString("os", ""));
				Resp.setParams(page, 0);
				Resp.startRequestNetwork("POST", "https://watchcatalog.example/app/watchfaces.php", "", _Resp_request_listener);
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				load_cont.setVisibility(View.VISIBLE);
				if (_message.length() > 0) {
					progressbar1.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
					loaging.setText(trans.get("no_internet").toString());
				}
			}
		};
		
		_req_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// Appends the next page to the list the adapter holds.
				CACHEDMAP = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				watchface.addAll(CACHEDMAP);
				// The overlay is hidden and the grid is refreshed only when there is at least one
				// item. The bottom spinner is hidden in either case.
				if (watchface.size() > 0) {
					load_cont.setVisibility(View.GONE);
					((BaseAdapter)gridview1.getAdapter()).notifyDataSetChanged();
				}
				progressbar2.setVisibility(View.GONE);
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// The page is asked for again when the last cell is next shown.
				loader--;
				// Clearing last lets the last cell pass the check in getView again when it is next
				// bound, unless that cell is at position 0.
				last = 0;
				progressbar2.setVisibility(View.GONE);
			}
		};
	}
	
	private void initializeLogic() {
		// Starting with an empty map means no filter is on, which matches the fon fills onStart
		// gives the filter buttons on first show.
		page = new HashMap<>();
		sort1 = 0;
		find = 0;
		back = 1;
		// After two seconds, on the UI thread, sets back to 1 and cancels itself, so it runs once.
		back2 = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						back = 1;
						back2.cancel();
					}
				});
			}
		};
		_timer.schedule(back2, 2000);
		// Parses the translation JSON stored by another screen. The lookups below dereference
		// entries directly, so each key must be present.
		trans = new Gson().fromJson(lang.getString("translate", ""), new TypeToken<HashMap<String, Object>>(){}.getType());
		refresh.setText(trans.get("refresh").toString());
		find1.setText(trans.get("find").toString());
		edittext1.setHint(trans.get("enter_text").toString());
		catigor.add(trans.get("spiner_all").toString());
		catigor.add(trans.get("spiner_analog").toString());
		catigor.add(trans.get("spiner_digital").toString());
		catigor.add(trans.get("spiner_hybrid").toString());
		catigor2.add(trans.get("spiner_all").toString());
		catigor2.add(trans.get("spiner_sport").toString());
		catigor2.add(trans.get("spiner_weather").toString());
		catigor2.add(trans.get("spiner_weather_sport").toString());
		catigor2.add(trans.get("spiner_other").toString());
		digital.setText(trans.get("spiner_digital").toString());
		analog.setText(trans.get("spiner_analog").toString());
		hybrid.setText(trans.get("spiner_hybrid").toString());
		fitnes.setText(trans.get("spiner_sport").toString());
		weather.setText(trans.get("spiner_weather").toString());
		other.setText(trans.get("spiner_other").toString());
		weather_fitnes.setText(trans.get("spiner_weather_sport").toString());
		progressbar2.setVisibility(View.GONE);
		linear19.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		loaging.setText(trans.get("loading").toString());
		loader = 0;
		// Starts the first fresh load; its listeners fill the grid later.
		dev.startRequestNetwork("POST", "https://watchcatalog.example/app/dev.php", "", _dev_request_listener);
		// The page extra must be present, because equals is called on it directly. Only these five
		// values set a title; any other value leaves page_name as the layout defines it.
		if (getIntent().getStringExtra("page").equals("")) {
			page_name.setText(trans.get("page_all").toString());
		}
		if (getIntent().getStringExtra("page").equals("rang")) {
			page_name.setText(trans.get("page_recommend").toString());
		}
		if (getIntent().getStringExtra("page").equals("Paid")) {
			page_name.setText(trans.get("page_paid").toString());
		}
		if (getIntent().getStringExtra("page").equals("Free")) {
			page_name.setText(trans.get("page_free").toString());
		}
		if (getIntent().getStringExtra("page").equals("Coupons")) {
			page_name.setText(trans.get("page_coupons").toString());
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		// Back closes this screen at once; the back flag is not consulted here.
		finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		_setBackgroundColor(all, setting.getString("fon", ""));
		_rw(refresh, setting.getString("button", ""), setting.getString("button", ""), 30);
		_TextColor(refresh, setting.getString("text_button", ""));
		_rw(find1, setting.getString("button", ""), setting.getString("button", ""), 60);
		_TextColor(find1, setting.getString("text_button", ""));
		_rw(digital, setting.getString(page.containsKey("sort_Digital") ? "vibor" : "fon", ""), setting.getString("text", ""), 60);
		_rw(analog, setting.getString(page.containsKey("sort_Analog") ? "vibor" : "fon", ""), setting.getString("text", ""), 60);
		_rw(hybrid, setting.getString(page.containsKey("sort_Collaboration") ? "vibor" : "fon", ""), setting.getString("text", ""), 60);
		_rw(fitnes, setting.getString(page.containsKey("sort_Sport") ? "vibor" : "fon", ""), setting.getString("text", ""), 60);
		_rw(weather, setting.getString(page.containsKey("sort_Weather") ? "vibor" : "fon", ""), setting.getString("text", ""), 60);
		_rw(other, setting.getString(page.containsKey("sort_Other") ? "vibor" : "fon", ""), setting.getString("text", ""), 60);
		_rw(weather_fitnes, setting.getString(page.containsKey("sort_weather_sport") ? "vibor" : "fon", ""), setting.getString("text", ""), 60);
		_TextColor(digital, setting.getString("text", ""));
		_TextColor(analog, setting.getString("text", ""));
		_TextColor(hybrid, setting.getString("text", ""));
		_TextColor(fitnes, setting.getString("text", ""));
		_TextColor(weather, setting.getString("text", ""));
		_TextColor(other, setting.getString("text", ""));
		_TextColor(weather_fitnes, setting.getString("text", ""));
		_TextColor(loaging, setting.getString("text", ""));
		_TextColor(textview1, setting.getString("text", ""));
		_TextColor(page_name, setting.getString("text", ""));
		_TextColor(edittext1, setting.getString("text", ""));
		// Only the stored value "night" picks the white icon; any other value, or none, picks the
		// black one.
		if (setting.getString("night_mode", "").equals("night")) {
			seach.setImageResource(R.drawable.ic_search_white);
		}
		else {
			seach.setImageResource(R.drawable.ic_search_black);
		}
	}
	
	public void _destroyLoader() {
		// Hides the bottom spinner, which _makeLoader shows when a next page is requested.
		progressbar2.setVisibility(View.GONE);
	}
	
	
	public void _makeLoader() {
		progressbar2.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Builds a rounded background with fill _color, corner radius _radius in pixels and a 2 px
	 * border in _color2. Both strings must be in a form Color.parseColor accepts, such as
	 * "#RRGGBB" or "#AARRGGBB", or it throws IllegalArgumentException.
	 */
	public void _rw(final View _view, final String _color, final String _color2, final double _radius) {
		GradientDrawable rw = new GradientDrawable();
		rw.setColor(Color.parseColor(_color));
		rw.setCornerRadius((float)_radius);
		rw.setStroke(2, Color.parseColor(_color2));
		_view.setBackground(rw);
	}
	
	
	public void _TextColor(final TextView _view, final String _color) {
		// The color string must be one Color.parseColor accepts, or the call throws.
		_view.setTextColor(Color.parseColor(_color));
	}
	
	
	public void _setBackgroundColor(final View _view, final String _color) {
		// Sets a flat, unrounded fill in the given color on the view.
		_view.setBackground(new ColorDrawable(Color.parseColor(_color)));
	}
	
	
	/**
	 * Chooses the watch frame drawable for a cell from the OS in ver_os and the stored model
	 * number. Wear OS uses model_wearos, and any other OS uses model_tizen. A stored value outside
	 * 1 to 5 leaves the background unchanged, and a non-numeric one makes parseDouble throw
	 * NumberFormatException.
	 */
	public void _models(final View _target) {
		if (ver_os.getString("os", "").equals("Wear OS")) {
			if (setting.getString("model_wearos", "").length() == 0) {
				// When no model is stored, the default frame is applied and "2" is stored. That is
				// the value that selects the same frame later, so every later cell matches.
				_target.setBackgroundResource(R.drawable.gw4c_white);
				setting.edit().putString("model_wearos", "2").commit();
			}
			else {
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 1) {
					_target.setBackgroundResource(R.drawable.gw4c);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 2) {
					_target.setBackgroundResource(R.drawable.gw4c_white);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 3) {
					_target.setBackgroundResource(R.drawable.gw4);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 4) {
					_target.setBackgroundResource(R.drawable.gw4_white);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 5) {
					_target.setBackgroundResource(R.drawable.tww);
				}
			}
		}
		else {
			if (setting.getString("model_tizen", "").length() == 0) {
				// The default frame here is the one model "5" selects, and "5" is stored, so later
				// cells show the same frame.
				_target.setBackgroundResource(R.drawable.watch3titan);
				setting.edit().putString("model_tizen", "5").commit();
			}
			else {
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 1) {
					_target.setBackgroundResource(R.drawable.frontier);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 2) {
					_target.setBackgroundResource(R.drawable.watch64);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 3) {
					_target.setBackgroundResource(R.drawable.active2);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 4) {
					_target.setBackgroundResource(R.drawable.watch3);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 5) {
					_target.setBackgroundResource(R.drawable.watch3titan);
				}
			}
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows a short toast built from the application context.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Returns the view's left edge in window coordinates, in pixels.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		// Returns the view's top edge in window coordinates, in pixels.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		// Returns a value from _min to _max inclusive: for 3 and 5, nextInt(3) gives 0 to 2, plus
		// 3 gives 3 to 5. _max must be at least _min, or nextInt throws IllegalArgumentException.
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The sparse array can also hold positions that are now unchecked, with the value false.
		// Only true entries are kept, as doubles, in key order.
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels using the screen density; for example, 16 at density 2.0 gives
		// 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		// Returns the display width in pixels from the current resources.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		// Returns the display height in pixels from the current resources.
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Adapter over the list passed in. It keeps that list object, so changes made to watchface
	 * while it is the same object show after notifyDataSetChanged.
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
			// Item ids are positions, so an id changes when items move.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// Reuses a recycled cell view when one is given, and otherwise inflates the face
			// layout without a parent.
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
			
			// Theme colors are applied to every bound cell, recycled or not, so a cell never shows
			// colors from an earlier theme.
			_setBackgroundColor(linear1, setting.getString("fon", ""));
			_rw(linear2, setting.getString("fon2", ""), setting.getString("fon2", ""), 23);
			_TextColor(name, setting.getString("text", ""));
			if (watchface.size() > 0) {
				if (watchface.get(_position).containsKey("name_wf")) {
					// Numbers items from 1, so position 0 shows "1. " followed by the name.
					name.setText(String.valueOf(_position + 1).concat(". ").concat(watchface.get(_position).get("name_wf").toString()));
				}
				if (watchface.get(_position).containsKey("id")) {
					// The image path is base + id_dev + "/" + folderOS + id + "/2." + foto +
					// ".png", with nothing inserted between folderOS and id. For example, id_dev
					// 7, folderOS F, id 15 and foto 3 give a path ending in 7/F15/2.3.png.
					Glide.with(getApplicationContext()).load(Uri.parse("https://watchcatalog.example/foto/accaunt/".concat(watchface.get(_position).get("id_dev").toString().concat("/".concat(ver_os.getString("folderOS", "").concat(watchface.get(_position).get("id").toString().concat("/2.".concat(watchface.get(_position).get("foto").toString().concat(".png"))))))))).into(imageview1);
					_models(background_watch);
				}
				if (watchface.get((int)_position).containsKey("showcoupons")) {
					data.setTimeInMillis(data.getTimeInMillis());
					// The stored value is in seconds and is multiplied by 1000 for milliseconds.
					showcoupons.setTimeInMillis((long)(1000 * Double.parseDouble(watchface.get((int)_position).get("showcoupons").toString())));
					// A difference above -1 means the coupon end time is at or after data. For
					// example, a stored 90 becomes 90,000 ms; with data at 60,000 ms the
					// difference is 30,000, so the coupon label is used. This applies only to
					// items whose category_vid is "Paid or Coupons".
					if (showcoupons.getTimeInMillis() - data.getTimeInMillis() > -1 && watchface.get((int)_position).get("category_vid").toString().equals("Paid or Coupons")) {
						distribution.setText(trans.get("coupons").toString());
						distribution.setTextColor(0xFF1976D2);
					}
				}
				if (watchface.get((int)_position).containsKey("showfree")) {
					data.setTimeInMillis(data.getTimeInMillis());
					showfree.setTimeInMillis((long)(1000 * Double.parseDouble(watchface.get((int)_position).get("showfree").toString())));
					// Checked after the coupon case, so when both periods are still running the
					// free-period label replaces the coupon label.
					if (showfree.getTimeInMillis() - data.getTimeInMillis() > -1 && watchface.get((int)_position).get("category_vid").toString().equals("Paid or Coupons")) {
						distribution.setText(trans.get("temp_free").toString().replace("\u042b\u0415", "\u042b\u0419"));
						distribution.setTextColor(0xFF388E3C);
					}
				}
				// The paid label is used only when both end times are before data.
				if (showcoupons.getTimeInMillis() - data.getTimeInMillis() < 0 && showfree.getTimeInMillis() - data.getTimeInMillis() < 0) {
					if (watchface.get((int)_position).get("category_vid").toString().equals("Paid or Coupons")) {
						if (watchface.get((int)_position).containsKey("category_vid")) {
							distribution.setText(trans.get("paid").toString().replace("\u042b\u0415", "\u042b\u0419"));
							distribution.setTextColor(0xFFB71C1C);
						}
					}
				}
				// The Free and Trial checks come last, so their labels override any set above for
				// the same cell.
				if (watchface.get((int)_position).get("category_vid").toString().equals("Free")) {
					distribution.setText(trans.get("free").toString().replace("\u042b\u0415", "\u042b\u0419"));
					distribution.setTextColor(0xFF2E7D32);
				}
				if (watchface.get((int)_position).get("category_vid").toString().equals("Trial")) {
					distribution.setText(trans.get("type_of_distr").toString().concat(trans.get("Trial").toString()));
					distribution.setTextColor(0xFF2E7D32);
				}
				if (watchface.get(_position).containsKey("id_dev")) {
					// Find the index of this watch face's developer
					n = 0;
					// n ends at the index of the first developer whose id matches id_dev, or at
					// developers.size() when none matches. For example, with ids a, b, c and
					// id_dev b, n becomes 1 on the first pass and then stays at 1.
					for(int _repeat86 = 0; _repeat86 < developers.size(); _repeat86++) {
						if (!developers.get((int)n).get("id").toString().equals(watchface.get(_position).get("id_dev").toString())) {
							n++;
						}
					}
				}
			}
			// Load the next page when the last item is shown
			if (last != (_position) && _position == watchface.size() - 1) {
				// For example, with 20 items, binding position 19 while last is 0 sets last to 19
				// and loader to 1. Binding 19 again does nothing, and once 20 more items arrive,
				// binding 39 requests load=2.
				last = _position;
				loader++;
				page.put("load", String.valueOf((long)(loader)));
				page.put("os", ver_os.getString("os", ""));
				req.setParams(page, 0);
				req.startRequestNetwork("POST", "https://watchcatalog.example/app/watchfaces.php", "", _req_request_listener);
				// The load key is taken out of page right after the request starts, so page does
				// not keep a load value for the fresh-load requests sent through Resp.
				page.remove("load");
				_makeLoader();
			}
			
			return _view;
		}
	}
}
