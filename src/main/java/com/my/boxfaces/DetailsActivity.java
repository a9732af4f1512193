/*
 * Shows one watch face, chosen by the intent extra "id". From this screen the user can share it,
 * open its store link, subscribe to its developer and get a coupon. Loading is a chain of POST
 * requests: watchface.php fills watchface2, its listener asks dev.php for the developer, and that
 * listener fills the page and asks watchface.php again for the developer's other faces, which fill
 * the horizontal grid. The activity fields carry state between these callbacks and the click
 * handlers: watchface2 and dev2 hold the responses, os and folderOS pick the platform and image
 * path, trans holds most UI strings, and ok holds the subscription state. initialize must run
 * before initializeLogic, because the first request uses a listener that initialize assigns, and
 * trans must be parsed before any text is set.
 */
package com.my.boxfaces;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every network callback and click handler reads and writes the fields below, so a value set in
 * one listener is what the next step sees. For example, watchface2 is filled by the watch face
 * listener and then read by the developer listener, the share button and the buy button.
 */
public class DetailsActivity extends AppCompatActivity {
	
	private Timer _timer = new Timer();
	private TimerTask timer_load;
	
	private String id_2 = "";
	/**
	 * Request parameters for watchface.php and then for dev.php. The map starts with "os" and
	 * "id_watchface". The watch face listener clears it and puts only "id_dev", so the developer
	 * request carries nothing else.
	 */
	private HashMap<String, Object> id1 = new HashMap<>();
	/**
	 * Text handed to the share sheet. It is rebuilt on each tap of the share icon from the first
	 * entry of watchface2.
	 */
	private String plus_string = "";
	/**
	 * Distribution line placed inside the share text, such as "FREE UNTIL: " plus a date or "Type
	 * of distribution: Paid".
	 */
	private String category_vid = "";
	/**
	 * Translation map parsed in initializeLogic from the "translate" preference. Every
	 * trans.get(...) call below expects its key to be present there.
	 */
	private HashMap<String, Object> trans = new HashMap<>();
	/**
	 * Tap counter for the watch frame preview. It runs from 1 to 5 and goes back to 0 on the fifth
	 * tap.
	 */
	private double click = 0;
	/**
	 * Parameters for subscribe.php: subs, id_dev, userID and brend.
	 */
	private HashMap<String, Object> id_dev = new HashMap<>();
	private HashMap<String, Object> push1 = new HashMap<>();
	private String push2 = "";
	private double n = 0;
	/**
	 * Subscription flag: 1 when the cached or returned subscription list holds this face's
	 * developer, 0 otherwise. The subscribe button reads it to decide what to send.
	 */
	private double ok = 0;
	/**
	 * Parameters for the second watchface.php request, which asks for the developer's other faces
	 * by id_dev and os.
	 */
	private HashMap<String, Object> page = new HashMap<>();
	private double gWidth = 0;
	private HashMap<String, Object> pass = new HashMap<>();
	/**
	 * Path segment inserted between the developer id and the face id in every image URL. It comes
	 * from the ver_os preferences.
	 */
	private String folderOS = "";
	/**
	 * Platform name read from ver_os. Code below compares it with "Tizen" and "Wear OS" to pick
	 * coupon maps, frames and share links.
	 */
	private String os = "";
	/**
	 * Coupons already received, keyed by watch face id and stored as JSON in the setting
	 * preference. There is one map for Wear OS and one for Tizen.
	 */
	private HashMap<String, Object> coupon_wearos = new HashMap<>();
	private HashMap<String, Object> coupon_tizen = new HashMap<>();
	/**
	 * Coupon text shown and copied by the coupon dialog. It keeps its value across taps, so once
	 * filled the next tap shows it straight away.
	 */
	private String coupon = "";
	/**
	 * Parameters for coupons_new.php: developer id, face id, country id and os.
	 */
	private HashMap<String, Object> send_coup = new HashMap<>();
	private HashMap<String, Object> coupon_json = new HashMap<>();
	private double os_num = 0;
	/**
	 * Lowercase platform name, "tizen" or "wearos", appended as the os query value in shared
	 * links.
	 */
	private String StringOS = "";
	
	/**
	 * Developer response. Only the first entry's "brand" is read: it is shown as the developer
	 * name and sent as brend when subscribing.
	 */
	private ArrayList<HashMap<String, Object>> dev2 = new ArrayList<>();
	/**
	 * Watch face response. Almost every handler reads index 0, so these handlers rely on the list
	 * holding at least one entry. The watch face listener only continues when it does.
	 */
	private ArrayList<HashMap<String, Object>> watchface2 = new ArrayList<>();
	/**
	 * Subscription list. Each entry carries an "id_dev" that is compared with the current face's
	 * developer.
	 */
	private ArrayList<HashMap<String, Object>> sub_user = new ArrayList<>();
	/**
	 * Other faces by the same developer. Gridview1Adapter.getView reads this field by position.
	 */
	private ArrayList<HashMap<String, Object>> all_watchfaces = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> my_coupons = new ArrayList<>();
	
	private LinearLayout linear7;
	private LinearLayout load;
	private LinearLayout linear5;
	private ScrollView vscroll1;
	private ProgressBar progressbar1;
	private TextView load2;
	private Button refresh;
	private LinearLayout linear8;
	private TextView textview1;
	private LinearLayout linear12;
	private LinearLayout linear18;
	private TextView dev;
	private ProgressBar progressbar2;
	private Button subscribe;
	private LinearLayout linear2;
	private LinearLayout all;
	private LinearLayout linear13;
	private LinearLayout background;
	private TextView descr;
	private WebView webview1;
	private YouTubePlayerView youtube1;
	private TextView dable_click;
	private Button buy;
	private ProgressBar progressbar3;
	private Button coupons;
	private Button download;
	private LinearLayout linear15;
	private LinearLayout all_watchfaces_dev;
	private TextView name;
	private LinearLayout linear14;
	private ImageView imageview3;
	private ImageView imageview2;
	private LinearLayout linear23;
	private ImageView imageview4;
	private LinearLayout linear17;
	private HorizontalScrollView hscroll1;
	private TextView other_works;
	private TextView view_more;
	private LinearLayout linear16;
	private GridView gridview1;
	private RequestNetwork dev1;
	private RequestNetwork watchface;
	private SharedPreferences lang;
	private SharedPreferences push;
	private RequestNetwork subscribe_user;
	private SharedPreferences setting;
	private RequestNetwork all_watchface_dev;
	private RequestNetwork pass_to_store;
	private SharedPreferences ver_os;
	private AlertDialog.Builder dialog_coupons;
	private RequestNetwork generat;
	
	/**
	 * Holds the moment the activity object was created.
	 * date.setTimeInMillis(date.getTimeInMillis()) below leaves it at that instant, so every
	 * deadline is compared with it.
	 */
	private Calendar date = Calendar.getInstance();
	/**
	 * Coupon deadline, set from the face's "showcoupons" value in seconds multiplied by 1000.
	 */
	private Calendar showcoupons = Calendar.getInstance();
	/**
	 * One intent reused for CountryActivity and for opening other faces, so extras put on it
	 * earlier stay on it.
	 */
	private Intent int3 = new Intent();
	private Intent int_dev = new Intent();
	/**
	 * Free period deadline, set from "showfree" in seconds multiplied by 1000.
	 */
	private Calendar showfree = Calendar.getInstance();
	private Intent share1 = new Intent();
	private Intent go = new Intent();
	private Intent go1 = new Intent();
	private Intent url_video = new Intent();
	private Intent int4 = new Intent();
	
	private RequestNetwork.RequestListener _dev1_request_listener;
	private RequestNetwork.RequestListener _watchface_request_listener;
	private RequestNetwork.RequestListener _subscribe_user_request_listener;
	private RequestNetwork.RequestListener _all_watchface_dev_request_listener;
	private RequestNetwork.RequestListener _pass_to_store_request_listener;
	private RequestNetwork.RequestListener _generat_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		// initialize runs before initializeLogic. It binds every view and assigns the request
		// listeners, and initializeLogic then sends the first request with
		// _watchface_request_listener.
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.details);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		
		initializeLogic();
	}
	
	/**
	 * Binds views, creates the request helpers and preference files, and attaches the click
	 * handlers and request listeners. The handlers read the listener fields only when clicked, so
	 * it does not matter that those fields are assigned further down.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear7 = findViewById(R.id.linear7);
		load = findViewById(R.id.load);
		linear5 = findViewById(R.id.linear5);
		vscroll1 = findViewById(R.id.vscroll1);
		progressbar1 = findViewById(R.id.progressbar1);
		load2 = findViewById(R.id.load2);
		refresh = findViewById(R.id.refresh);
		linear8 = findViewById(R.id.linear8);
		textview1 = findViewById(R.id.textview1);
		linear12 = findViewById(R.id.linear12);
		linear18 = findViewById(R.id.linear18);
		dev = findViewById(R.id.dev);
		progressbar2 = findViewById(R.id.progressbar2);
		subscribe = findViewById(R.id.subscribe);
		linear2 = findViewById(R.id.linear2);
		all = findViewById(R.id.all);
		linear13 = findViewById(R.id.linear13);
		background = findViewById(R.id.background);
		descr = findViewById(R.id.descr);
		webview1 = findViewById(R.id.webview1);
		// JavaScript is enabled for pages loaded into webview1, including the embedded video
		// iframe that onPageStarted loads.
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		youtube1 = findViewById(R.id.youtube1);
		dable_click = findViewById(R.id.dable_click);
		buy = findViewById(R.id.buy);
		progressbar3 = findViewById(R.id.progressbar3);
		coupons = findViewById(R.id.coupons);
		download = findViewById(R.id.download);
		linear15 = findViewById(R.id.linear15);
		all_watchfaces_dev = findViewById(R.id.all_watchfaces_dev);
		name = findViewById(R.id.name);
		linear14 = findViewById(R.id.linear14);
		imageview3 = findViewById(R.id.imageview3);
		imageview2 = findViewById(R.id.imageview2);
		linear23 = findViewById(R.id.linear23);
		imageview4 = findViewById(R.id.imageview4);
		linear17 = findViewById(R.id.linear17);
		hscroll1 = findViewById(R.id.hscroll1);
		other_works = findViewById(R.id.other_works);
		view_more = findViewById(R.id.view_more);
		linear16 = findViewById(R.id.linear16);
		gridview1 = findViewById(R.id.gridview1);
		dev1 = new RequestNetwork(this);
		watchface = new RequestNetwork(this);
		lang = getSharedPreferences("lang", Activity.MODE_PRIVATE);
		push = getSharedPreferences("push", Activity.MODE_PRIVATE);
		subscribe_user = new RequestNetwork(this);
		setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		all_watchface_dev = new RequestNetwork(this);
		pass_to_store = new RequestNetwork(this);
		ver_os = getSharedPreferences("ver_os", Activity.MODE_PRIVATE);
		dialog_coupons = new AlertDialog.Builder(this);
		generat = new RequestNetwork(this);
		
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The refresh handler puts back the keys that the watch face listener cleared, using
				// the stored "os" preference.
				load.setVisibility(View.VISIBLE);
				all.setVisibility(View.GONE);
				progressbar1.setVisibility(View.VISIBLE);
				// refresh only becomes visible after an error response. By then initializeLogic
				// has already loaded trans, so the "loading" key can be looked up here.
				load2.setText(trans.get("loading").toString());
				load2.setVisibility(View.VISIBLE);
				refresh.setVisibility(View.GONE);
				id1.put("id_watchface", getIntent().getStringExtra("id"));
				id1.put("os", ver_os.getString("os", ""));
				// The retry sends the same watchface.php request as initializeLogic, so a success
				// continues the normal chain through dev.php.
				watchface.setParams(id1, 0);
				watchface.startRequestNetwork("POST", "https://app-host.example/BoxApp/watchface.php", "", _watchface_request_listener);
			}
		});
		
		textview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		// Opens the developer's page with the current face's id_dev. linear17 below does the same.
		linear12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				int_dev.putExtra("id_dev", watchface2.get(0).get("id_dev").toString());
				int_dev.setClass(getApplicationContext(), DevelopersActivity.class);
				startActivity(int_dev);
			}
		});
		
		subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				progressbar2.setVisibility(View.VISIBLE);
				subscribe.setVisibility(View.GONE);
				// ok is 1 when the user is subscribed to this developer. In that case the request
				// sends subs "0", otherwise "2". The subscribe listener then recomputes ok.
				if (ok == 1) {
					id_dev.put("subs", "0");
				}
				else {
					id_dev.put("subs", "2");
				}
				id_dev.put("id_dev", watchface2.get(0).get("id_dev").toString());
				id_dev.put("userID", push.getString("id_user", ""));
				// Reads dev2, so it depends on the developer response having arrived before the
				// button is tapped.
				id_dev.put("brend", dev2.get(0).get("brand").toString());
				subscribe_user.setParams(id_dev, 0);
				subscribe_user.startRequestNetwork("POST", "https://app-host.example/BoxApp/subscribe.php", "", _subscribe_user_request_listener);
			}
		});
		
		// Keeps webview1 on this face's embedded video. Any other address is opened in an outside
		// app, and the iframe page is loaded again.
		webview1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView _param1, String _url, Bitmap _param3) {
				if (!_url.contains("https://www.youtube.com/embed/".concat(watchface2.get(0).get("url_video").toString()))) {
					url_video.setData(Uri.parse(_url));
					url_video.setAction(Intent.ACTION_VIEW);
					startActivity(url_video);
					// The data: URL built here contains the same embed address in its src, so when
					// it starts loading it passes the check above and is not sent out again.
					webview1.loadUrl("data:text/html, <html><body><iframe width=\"100%\" height=\"250\" target=\"_blank\" src=\"https://www.youtube.com/embed/".concat(watchface2.get(0).get("url_video").toString().concat("\" frameborder=\"1\" allow=\"accelerometer; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen></iframe></body></html>")));
				}
				
				super.onPageStarted(_param1, _url, _param3);
			}
			
			@Override
			public void onPageFinished(WebView _param1, String _param2) {
				super.onPageFinished(_param1, _param2);
			}
		});
		
		// Opens the face's store link in an outside app. Before that it reports the face id to
		// pass_to_store.php, whose response is ignored.
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				go1.setData(Uri.parse(watchface2.get(0).get("link_wf").toString()));
				go1.setAction(Intent.ACTION_VIEW);
				pass = new HashMap<>();
				pass.put("pass_to_store", watchface2.get(0).get("id").toString());
				pass_to_store.setParams(pass, 0);
				pass_to_store.startRequestNetwork("POST", "https://app-host.example/BoxApp/pass_to_store.php", "", _pass_to_store_request_listener);
				startActivity(go1);
			}
		});
		
		coupons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Builds a new dialog and layout on each tap. The local dialog_coupons hides the
				// field of the same name, so the field's builder is not used here.
				AlertDialog dialog_coupons = new AlertDialog.Builder(DetailsActivity.this).create();
				View inflate = getLayoutInflater().inflate(R.layout.coupons, null);
				dialog_coupons.setView(inflate);
				dialog_coupons.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				
				LinearLayout background = inflate.findViewById(R.id.background);
				TextView text = inflate.findViewById(R.id.text);
				TextView title = inflate.findViewById(R.id.title);
				Button button = inflate.findViewById(R.id.button);
				LinearLayout linear_title = inflate.findViewById(R.id.linear_title);
				ProgressBar progress = inflate.findViewById(R.id.progress);
				
				// While the coupon is resolved, the dialog shows only its spinner and the coupons
				// button is swapped for progressbar3. Each branch below undoes this.
				progress.setVisibility(View.VISIBLE);
				linear_title.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
				
				progressbar3.setVisibility(View.VISIBLE);
				coupons.setVisibility(View.GONE);
				
				// The colors come from the setting preference as strings that Color.parseColor
				// must accept, such as "#RRGGBB".
				_TextColor(text, setting.getString("text", ""));
				_TextColor(title, setting.getString("text", ""));
				
				_TextColor(button, setting.getString("text_button", ""));
				_rw(background, setting.getString("fon", ""), setting.getString("fon", ""), 23);
				_rw(button, setting.getString("button", ""), setting.getString("button", ""), 30);
				
				// Both cached maps are checked in turn. If the face id is in both, the Wear OS
				// entry is read last and wins.
				if (setting.getString("coupons_tizen", "").length() > 0) {
					coupon_tizen = new Gson().fromJson(setting.getString("coupons_tizen", ""), new TypeToken<HashMap<String, Object>>(){}.getType());
					if (coupon_tizen.containsKey(getIntent().getStringExtra("id"))) {
						coupon = coupon_tizen.get(getIntent().getStringExtra("id")).toString();
					}
				}
				if (setting.getString("coupons_wearos", "").length() > 0) {
					coupon_wearos = new Gson().fromJson(setting.getString("coupons_wearos", ""), new TypeToken<HashMap<String, Object>>(){}.getType());
					if (coupon_wearos.containsKey(getIntent().getStringExtra("id"))) {
						coupon = coupon_wearos.get(getIntent().getStringExtra("id")).toString();
					}
				}
				// id_country must hold a number; a value above 0 counts as a chosen country. For
				// example, "0" leads to the select-country dialog in the else branch.
				if (Double.parseDouble(setting.getString("id_country", "")) > 0) {
					// A coupon longer than two characters counts as already received and is shown
					// without a request. Shorter text, such as the initial empty value, leads to
					// coupons_new.php.
					if (coupon.length() > 2) {
						text.setText(coupon);
						title.setText(trans.get("you_took_coupon").toString());
						button.setText(trans.get("copy").toString());
						// The copy button works in two steps. The first tap copies the coupon,
						// shows a warning and rebinds the button. The second tap changes the buy
						// button text to the apply-coupon label and closes the dialog.
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", coupon));
								SketchwareUtil.showMessage(getApplicationContext(), trans.get("coupon_copy").toString());
								title.setText(trans.get("important").toString());
								text.setText(trans.get("block_ak").toString());
								button.setText("OK");
								button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										buy.setText(trans.get("apply_coupon").toString());
										dialog_coupons.dismiss();
									}
								});
							}
						});
						dialog_coupons.show();
						
						progress.setVisibility(View.GONE);
						linear_title.setVisibility(View.VISIBLE);
						text.setVisibility(View.VISIBLE);
						button.setVisibility(View.VISIBLE);
						
						coupons.setVisibility(View.VISIBLE);
						
						progressbar3.setVisibility(View.GONE);
					}
					else {
						// The dialog built above is not shown on this path.
						// _generat_request_listener builds and shows its own once the server
						// answers, and it restores the coupons button.
						send_coup = new HashMap<>();
						send_coup.put("id_dev", watchface2.get(0).get("id_dev").toString());
						send_coup.put("id_wf", watchface2.get(0).get("id").toString());
						send_coup.put("id_country", setting.getString("id_country", ""));
						send_coup.put("os", os);
						generat.setParams(send_coup, 0);
						generat.startRequestNetwork("POST", "https://app-host.example/BoxApp/coupons_new.php", "", _generat_request_listener);
					}
				}
				else {
					text.setText(trans.get("select_country").toString());
					button.setText(trans.get("select").toString());
					// Opens CountryActivity to choose a country and closes the dialog. The next
					// tap on coupons reads id_country again.
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							int3.setClass(getApplicationContext(), CountryActivity.class);
							startActivity(int3);
							dialog_coupons.dismiss();
						}
					});
					dialog_coupons.show();
					
					progress.setVisibility(View.GONE);
					linear_title.setVisibility(View.GONE);
					text.setVisibility(View.VISIBLE);
					button.setVisibility(View.VISIBLE);
					
					coupons.setVisibility(View.VISIBLE);
					
					progressbar3.setVisibility(View.GONE);
				}
			}
		});
		
		// Same store hand-off as buy: reports the face id, then opens link_wf. It is used when the
		// face is free.
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				go.setData(Uri.parse(watchface2.get(0).get("link_wf").toString()));
				go.setAction(Intent.ACTION_VIEW);
				pass = new HashMap<>();
				pass.put("pass_to_store", watchface2.get(0).get("id").toString());
				pass_to_store.setParams(pass, 0);
				pass_to_store.startRequestNetwork("POST", "https://app-host.example/BoxApp/pass_to_store.php", "", _pass_to_store_request_listener);
				startActivity(go);
			}
		});
		
		// Builds the share text from the first watch face entry and opens the system share sheet.
		// The checks run in order, and each match overwrites plus_string, so the last matching
		// branch decides the text.
		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (os.equals("Tizen")) {
					StringOS = "tizen";
				}
				else {
					StringOS = "wearos";
				}
				date.setTimeInMillis(date.getTimeInMillis());
				if (watchface2.get((int)(0)).containsKey("showcoupons")) {
					// A difference above -1 means the deadline is at or after date. For example, a
					// deadline of 5000 ms against a date of 4000 ms gives 1000, so the coupon text
					// is used. Equal times give 0, which also passes.
					if ((showcoupons.getTimeInMillis() - date.getTimeInMillis()) > -1) {
						if (watchface2.get((int)(0)).get("category_vid").toString().equals("Paid or Coupons")) {
							// This sets showcoupons to the value the developer listener already
							// gave it. The check just above used that earlier value.
							showcoupons.setTimeInMillis((long)(Double.parseDouble(watchface2.get((int)(0)).get("showcoupons").toString()) * 1000));
							// SimpleDateFormat formats in the device's default time zone, so the
							// printed day can differ between devices for the same deadline.
							category_vid = "COUPONS UNTIL: ".concat(new SimpleDateFormat("yyyy-MM-dd").format(showcoupons.getTime()));
							plus_string = watchface2.get((int)(0)).get("name_wf").toString().concat("\n\n".concat(watchface2.get((int)(0)).get("description_wf").toString().replace("<br />", "").concat("\n\n".concat("Link for watch face: ".concat(watchface2.get((int)(0)).get("link_wf").toString().concat("\n\n".concat(category_vid.concat("\n\n".concat("Coupon generator: ".concat("https://app-host.example/face.php?id=".concat(getIntent().getStringExtra("id").concat("&os=".concat(StringOS)))))))))))));
						}
					}
				}
				if (watchface2.get((int)(0)).containsKey("showfree")) {
					showfree.setTimeInMillis((long)(Double.parseDouble(watchface2.get((int)(0)).get("showfree").toString()) * 1000));
					// This runs after the coupon branch, so for "Paid or Coupons" an open free
					// period replaces the coupon text with the free text.
					if ((showfree.getTimeInMillis() - date.getTimeInMillis()) > -1) {
						if (watchface2.get((int)(0)).get("category_vid").toString().equals("Paid or Coupons")) {
							category_vid = "FREE UNTIL: ".concat(new SimpleDateFormat("yyyy-MM-dd").format(showfree.getTime()));
							plus_string = watchface2.get((int)(0)).get("name_wf").toString().concat("\n\n".concat(watchface2.get((int)(0)).get("description_wf").toString().replace("<br />", "").concat("\n\n".concat("Link to watch face in Galaxy Store: ".concat(watchface2.get((int)(0)).get("link_wf").toString().concat("\n\n".concat(category_vid.concat("\n\n".concat("Link to watch face in Box Faces: ".concat("https://app-host.example/face.php?id=".concat(getIntent().getStringExtra("id").concat("&os=".concat(StringOS)))))))))))));
						}
					}
				}
				// Reached only when both deadlines are before date. For example, deadlines 1000 ms
				// before date give -1000 on each side, and the paid text is built.
				if ((showcoupons.getTimeInMillis() - date.getTimeInMillis()) < 0 && (showfree.getTimeInMillis() - date.getTimeInMillis()) < 0) {
					if (watchface2.get((int)(0)).get("category_vid").toString().equals("Paid or Coupons")) {
						if (watchface2.get((int)(0)).containsKey("category_vid")) {
							category_vid = "Type of distribution: Paid";
							plus_string = watchface2.get((int)(0)).get("name_wf").toString().concat("\n\n".concat(watchface2.get((int)(0)).get("description_wf").toString().replace("<br />", "").concat("\n\n".concat(category_vid.concat("\n\n").concat("Link to watch face in Galaxy Store: ".concat(watchface2.get((int)(0)).get("link_wf").toString().concat("\n\n".concat("Link to watch face in Box Faces: ".concat("https://app-host.example/face.php?id=".concat(getIntent().getStringExtra("id").concat("&os=".concat(StringOS))))))))))));
						}
					}
				}
				// Free and Trial faces get fixed distribution lines. A category that matches no
				// branch shares whatever plus_string held from an earlier tap, or the empty start
				// value.
				if (watchface2.get((int)(0)).get("category_vid").toString().equals("Free")) {
					category_vid = "Type of distribution: Free";
					plus_string = watchface2.get((int)(0)).get("name_wf").toString().concat("\n\n".concat(watchface2.get((int)(0)).get("description_wf").toString().replace("<br />", "").concat("\n\n".concat(category_vid.concat("\n\n").concat("Link to watch face in Galaxy Store: ".concat(watchface2.get((int)(0)).get("link_wf").toString().concat("\n\n".concat("Link to watch face in Box Faces: ".concat("https://app-host.example/face.php?id=".concat(getIntent().getStringExtra("id").concat("&os=".concat(StringOS))))))))))));
				}
				if (watchface2.get((int)(0)).get("category_vid").toString().equals("Trial")) {
					category_vid = "Type of distribution: Trial";
					plus_string = watchface2.get((int)(0)).get("name_wf").toString().concat("\n\n".concat(watchface2.get((int)(0)).get("description_wf").toString().replace("<br />", "").concat("\n\n".concat(category_vid.concat("\n\n").concat("Link to watch face in Galaxy Store: ".concat(watchface2.get((int)(0)).get("link_wf").toString().concat("\n\n".concat("Link to watch face in Box Faces: ".concat("https://app-host.example/face.php?id=".concat(getIntent().getStringExtra("id").concat("&os=".concat(StringOS))))))))))));
				}
				// ACTION_SEND with text/plain hands the text to any app that accepts shared text.
				// The chooser title is a fixed literal, not taken from trans.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, plus_string);
				startActivity(Intent.createChooser(sendIntent, "Поделиться"));
			}
		});
		
		imageview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Cycles the preview frame. From 0, five taps show frames 1 to 5, and the fifth
				// tap sets click back to 0, so a sixth tap shows frame 1 again. The choice is not
				// saved to setting.
				click++;
				// This branch reads the stored "os" preference, not the os field, so when
				// initializeLogic used an os_temp value the two can differ.
				if (ver_os.getString("os", "").equals("Wear OS")) {
					if (click == 1) {
						background.setBackgroundResource(R.drawable.gw4c);
					}
					if (click == 2) {
						background.setBackgroundResource(R.drawable.gw4c_white);
					}
					if (click == 3) {
						background.setBackgroundResource(R.drawable.gw4);
					}
					if (click == 4) {
						background.setBackgroundResource(R.drawable.gw4_white);
					}
					if (click == 5) {
						background.setBackgroundResource(R.drawable.tww);
						click = 0;
					}
				}
				else {
					if (click == 1) {
						background.setBackgroundResource(R.drawable.frontier);
					}
					if (click == 2) {
						background.setBackgroundResource(R.drawable.watch64);
					}
					if (click == 3) {
						background.setBackgroundResource(R.drawable.active2);
					}
					if (click == 4) {
						background.setBackgroundResource(R.drawable.watch3);
					}
					if (click == 5) {
						background.setBackgroundResource(R.drawable.watch3titan);
						click = 0;
					}
				}
			}
		});
		
		linear17.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				int_dev.putExtra("id_dev", watchface2.get(0).get("id_dev").toString());
				int_dev.setClass(getApplicationContext(), DevelopersActivity.class);
				startActivity(int_dev);
			}
		});
		
		// Third step of the load. The developer list has arrived, so the header, image,
		// description, buttons, subscription state and video are filled, and the request for other
		// faces starts.
		_dev1_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				dev2 = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				
				dev.setText(dev2.get(0).get("brand").toString());
				// Image URL form: base + id_dev + "/" + folderOS + id + "/1." + foto + ".png". For
				// example, id_dev "7", id "42" and foto "3" give ".../accaunt/7/" + folderOS +
				// "42/1.3.png". The grid uses "/2." instead.
				Glide.with(getApplicationContext()).load(Uri.parse("https://app-host.example/foto/accaunt/".concat(watchface2.get(0).get("id_dev").toString().concat("/".concat(folderOS.concat(watchface2.get(0).get("id").toString().concat("/1.".concat(watchface2.get(0).get("foto").toString().concat(".png"))))))))).into(imageview2);
				name.setText(watchface2.get(0).get("name_wf").toString());
				descr.setText(watchface2.get(0).get("description_wf").toString().replace("<br />", ""));
				date.setTimeInMillis(date.getTimeInMillis());
				// The face must carry numeric "showcoupons" and "showfree" values. They are in
				// seconds, so 1000 becomes 1000000 ms.
				showcoupons.setTimeInMillis((long)(Double.parseDouble(watchface2.get((int)(0)).get("showcoupons").toString()) * 1000));
				showfree.setTimeInMillis((long)(Double.parseDouble(watchface2.get((int)(0)).get("showfree").toString()) * 1000));
				// Button rules: Free shows only download. "Paid or Coupons" shows buy plus coupons
				// while the coupon window is open, and buy alone once it has closed. An open free
				// window then overrides both with download only. Other categories keep the
				// layout's visibility.
				if (watchface2.get((int)(0)).get("category_vid").toString().equals("Free")) {
					buy.setVisibility(View.GONE);
					coupons.setVisibility(View.GONE);
					download.setVisibility(View.VISIBLE);
				}
				if (watchface2.get((int)(0)).get("category_vid").toString().equals("Paid or Coupons")) {
					if ((showcoupons.getTimeInMillis() - date.getTimeInMillis()) > -1) {
						buy.setVisibility(View.VISIBLE);
						coupons.setVisibility(View.VISIBLE);
						download.setVisibility(View.GONE);
					}
					else {
						buy.setVisibility(View.VISIBLE);
						coupons.setVisibility(View.GONE);
						download.setVisibility(View.GONE);
					}
					if ((showfree.getTimeInMillis() - date.getTimeInMillis()) > -1) {
						buy.setVisibility(View.GONE);
						coupons.setVisibility(View.GONE);
						download.setVisibility(View.VISIBLE);
					}
				}
				// The saved subscription list lets the button show the right label before any
				// subscribe request. ok becomes 1 if any entry has this face's developer.
				if (push.getString("sub_user", "").length() > 0) {
					sub_user = new Gson().fromJson(push.getString("sub_user", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					n = 0;
					// n is a double kept in step with the loop counter and cast to int as the
					// index.
					for(int _repeat11 = 0; _repeat11 < sub_user.size(); _repeat11++) {
						if (sub_user.get((int)n).get("id_dev").toString().equals(watchface2.get(0).get("id_dev").toString())) {
							ok = 1;
						}
						n++;
					}
					if (ok == 1) {
						subscribe.setText(trans.get("unsubscribe").toString());
						// A subscribed button is filled with the "vibor" color, and an
						// unsubscribed one with "fon". Both use the "text" color for the border.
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
					_rw(subscribe, setting.getString("fon", ""), setting.getString("text", ""), 60);
					ok = 0;
				}
				// The chrome client supplies the video poster and the fullscreen custom view for
				// webview1.
				webview1.setWebChromeClient(new CustomWebClient());
				// An id longer than one character turns on the player. Adding it as a lifecycle
				// observer lets the player follow the activity's lifecycle, and cueVideo loads the
				// video at second 0 without starting it.
				if (watchface2.get(0).get("url_video").toString().length() > 1) {
					youtube1.setVisibility(View.VISIBLE);
					getLifecycle().addObserver(youtube1);
					youtube1.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
						@Override
						public void onReady(@NonNull YouTubePlayer youTubePlayer) {
							String videoId = watchface2.get(0).get("url_video").toString();
							youTubePlayer.cueVideo(videoId, 0);
						}
					});
				}
				else {
					youtube1.setVisibility(View.GONE);
				}
				// Asks watchface.php for the developer's other faces with this face's id_dev and
				// the current os. The page is shown at once, and the grid fills when that reply
				// arrives.
				page.put("id_dev", watchface2.get(0).get("id_dev").toString());
				page.put("os", os);
				all_watchface_dev.setParams(page, 0);
				all_watchface_dev.startRequestNetwork("POST", "https://app-host.example/BoxApp/watchface.php", "", _all_watchface_dev_request_listener);
				load.setVisibility(View.GONE);
				all.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				load.setVisibility(View.VISIBLE);
				progressbar1.setVisibility(View.GONE);
				load2.setText(trans.get("no_internet").toString());
				refresh.setVisibility(View.VISIBLE);
				all.setVisibility(View.GONE);
			}
		};
		
		// Second step of the load. An empty list means the face no longer exists. Otherwise the
		// developer is requested.
		_watchface_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				watchface2 = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				
				if (watchface2.size() > 0) {
					// The clear drops id_watchface and os, so dev.php receives only id_dev.
					id1.clear();
					id1.put("id_dev", watchface2.get(0).get("id_dev").toString());
					dev1.setParams(id1, 0);
					dev1.startRequestNetwork("POST", "https://app-host.example/BoxApp/dev.php", "", _dev1_request_listener);
				}
				else {
					// A deleted face shows its message with refresh hidden, so back is the only
					// way out.
					load.setVisibility(View.VISIBLE);
					all.setVisibility(View.GONE);
					progressbar1.setVisibility(View.GONE);
					load2.setVisibility(View.VISIBLE);
					refresh.setVisibility(View.GONE);
					load2.setText(trans.get("deleted_wf").toString());
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				load.setVisibility(View.VISIBLE);
				all.setVisibility(View.GONE);
				progressbar1.setVisibility(View.GONE);
				load2.setText(trans.get("no_internet").toString());
				refresh.setVisibility(View.VISIBLE);
			}
		};
		
		// The reply is the user's full subscription list after the change. It replaces the saved
		// copy, and ok is recomputed from zero.
		_subscribe_user_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				sub_user = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				// The raw response is saved so the next details page can rebuild the subscribe
				// state without a request.
				push.edit().putString("sub_user", _response).commit();
				if (sub_user.size() > 0) {
					ok = 0;
					n = 0;
					for(int _repeat16 = 0; _repeat16 < sub_user.size(); _repeat16++) {
						if (sub_user.get((int)n).get("id_dev").toString().equals(watchface2.get(0).get("id_dev").toString())) {
							ok = 1;
						}
						n++;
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
					_rw(subscribe, setting.getString("fon", ""), setting.getString("text", ""), 60);
					ok = 0;
				}
				subscribe.setVisibility(View.VISIBLE);
				progressbar2.setVisibility(View.GONE);
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// On failure the button comes back with its old label, and ok is left unchanged.
				SketchwareUtil.showMessage(getApplicationContext(), _message);
				subscribe.setVisibility(View.VISIBLE);
				progressbar2.setVisibility(View.GONE);
			}
		};
		
		// Lays the other faces out in a single row: one column per face, each 135 dp wide. The
		// grid is as wide as all columns together, so hscroll1 scrolls it. For example, 4 faces at
		// density 2.0 give 270 px columns and a 1080 px wide grid.
		_all_watchface_dev_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				all_watchfaces = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				
				int columnWidth = (int)getDip(135);
				gridview1.setNumColumns(all_watchfaces.size());
				gridview1.setColumnWidth(columnWidth);
				gridview1.getLayoutParams().width = columnWidth * all_watchfaces.size();
				gridview1.setAdapter(new Gridview1Adapter(all_watchfaces));
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				
			}
		};
		
		_pass_to_store_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				
			}
		};
		
		// Answer from the coupon generator: "Non" means no coupons are left. Any other text is the
		// coupon itself.
		_generat_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// Restores the coupons button that the coupons handler hid, before the new dialog
				// is built.
				coupons.setVisibility(View.VISIBLE);
				progressbar3.setVisibility(View.GONE);
				
				AlertDialog dialog_coupons = new AlertDialog.Builder(DetailsActivity.this).create();
				View inflate = getLayoutInflater().inflate(R.layout.coupons, null);
				dialog_coupons.setView(inflate);
				dialog_coupons.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				
				LinearLayout background = inflate.findViewById(R.id.background);
				TextView text = inflate.findViewById(R.id.text);
				TextView title = inflate.findViewById(R.id.title);
				Button button = inflate.findViewById(R.id.button);
				LinearLayout linear_title = inflate.findViewById(R.id.linear_title);
				ProgressBar progress = inflate.findViewById(R.id.progress);
				
				_TextColor(text, setting.getString("text", ""));
				_TextColor(title, setting.getString("text", ""));
				
				_TextColor(button, setting.getString("text_button", ""));
				_rw(background, setting.getString("fon", ""), setting.getString("fon", ""), 23);
				_rw(button, setting.getString("button", ""), setting.getString("button", ""), 30);
				
				if (_response.equals("Non")) {
					text.setText(trans.get("coupons_over").toString());
					button.setText("Ок");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// When no coupon is available, the buy button is set back to its plain
							// label.
							buy.setText(trans.get("buy").toString());
							dialog_coupons.dismiss();
						}
					});
					dialog_coupons.show();
					
					progress.setVisibility(View.GONE);
					linear_title.setVisibility(View.GONE);
					text.setVisibility(View.VISIBLE);
					button.setVisibility(View.VISIBLE);
				}
				else {
					// Setting the field lets the copy button and later taps on coupons use this
					// coupon.
					coupon = _response;
					// The coupon is stored under the watch face id in the map for the current os,
					// with "Tizen" or anything else as Wear OS. The next tap on coupons
					// then shows it instead of asking the server again.
					if (os.equals("Tizen")) {
						coupon_tizen.put(getIntent().getStringExtra("id"), _response);
						setting.edit().putString("coupons_tizen", new Gson().toJson(coupon_tizen)).commit();
					}
					else {
						coupon_wearos.put(getIntent().getStringExtra("id"), _response);
						setting.edit().putString("coupons_wearos", new Gson().toJson(coupon_wearos)).commit();
					}
					text.setText(coupon);
					title.setText(trans.get("you_coupon").toString());
					button.setText("COPY");
					
					progress.setVisibility(View.GONE);
					linear_title.setVisibility(View.VISIBLE);
					text.setVisibility(View.VISIBLE);
					button.setVisibility(View.VISIBLE);
					
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", coupon));
							SketchwareUtil.showMessage(getApplicationContext(), trans.get("coupon_copy").toString());
							title.setText(trans.get("important").toString());
							text.setText(trans.get("block_ak").toString());
							button.setText("OK");
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									buy.setText(trans.get("apply_coupon").toString());
									dialog_coupons.dismiss();
								}
							});
						}
					});
					dialog_coupons.show();
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				SketchwareUtil.showMessage(getApplicationContext(), _message);
				coupons.setVisibility(View.VISIBLE);
				progressbar3.setVisibility(View.GONE);
			}
		};
	}
	
	/**
	 * Picks the platform, loads translations, sets the loading state and labels, and sends the
	 * first watchface.php request.
	 */
	private void initializeLogic() {
		progressbar3.setVisibility(View.GONE);
		// A one-time override: os_temp and folderOS_temp are used for this page only and then
		// removed, so later pages fall back to "os" and "folderOS".
		if (ver_os.getString("os_temp", "").length() > 0) {
			id1.put("os", ver_os.getString("os_temp", ""));
			folderOS = ver_os.getString("folderOS_temp", "");
			os = ver_os.getString("os_temp", "");
			ver_os.edit().remove("folderOS_temp").commit();
			ver_os.edit().remove("os_temp").commit();
		}
		else {
			id1.put("os", ver_os.getString("os", ""));
			folderOS = ver_os.getString("folderOS", "");
			os = ver_os.getString("os", "");
		}
		click = 0;
		// lang must hold the "translate" JSON map. Every trans.get call below and in the listeners
		// depends on it.
		trans = new Gson().fromJson(lang.getString("translate", ""), new TypeToken<HashMap<String, Object>>(){}.getType());
		subscribe.setVisibility(View.VISIBLE);
		progressbar2.setVisibility(View.GONE);
		load.setVisibility(View.VISIBLE);
		all.setVisibility(View.GONE);
		progressbar1.setVisibility(View.VISIBLE);
		load2.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		load2.setText(trans.get("loading").toString());
		other_works.setText(trans.get("other_works").toString());
		buy.setText(trans.get("buy").toString());
		coupons.setText(trans.get("get_coupons").toString());
		download.setText(trans.get("download").toString());
		refresh.setText(trans.get("refresh").toString());
		view_more.setText(trans.get("view_detals").toString());
		// The tap hint is shown only for Wear OS, matching the two frame sets cycled by
		// imageview4.
		if (os.equals("Wear OS")) {
			dable_click.setVisibility(View.VISIBLE);
			dable_click.setText(trans.get("duble_click").toString());
		}
		else {
			dable_click.setVisibility(View.GONE);
		}
		// The face id from the intent joins the os already in id1, so the request carries both.
		id1.put("id_watchface", getIntent().getStringExtra("id"));
		// Puts the saved watch frame behind the preview before the data arrives.
		_models(background);
		watchface.setParams(id1, 0);
		watchface.startRequestNetwork("POST", "https://app-host.example/BoxApp/watchface.php", "", _watchface_request_listener);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		_setBackgroundColor(linear7, setting.getString("fon", ""));
		_rw(refresh, setting.getString("button", ""), setting.getString("button", ""), 30);
		_rw(buy, setting.getString("button", ""), setting.getString("button", ""), 30);
		_rw(coupons, setting.getString("button", ""), setting.getString("button", ""), 30);
		_rw(download, setting.getString("button", ""), setting.getString("button", ""), 30);
		_rw(all_watchfaces_dev, setting.getString("fon2", ""), setting.getString("fon2", ""), 23);
		_TextColor(refresh, setting.getString("text_button", ""));
		_TextColor(load2, setting.getString("text", ""));
		_TextColor(textview1, setting.getString("text", ""));
		_TextColor(subscribe, setting.getString("text", ""));
		_TextColor(dev, setting.getString("text", ""));
		_TextColor(descr, setting.getString("text", ""));
		_TextColor(buy, setting.getString("text_button", ""));
		_TextColor(coupons, setting.getString("text_button", ""));
		_TextColor(download, setting.getString("text_button", ""));
		_TextColor(name, setting.getString("text", ""));
		_TextColor(other_works, setting.getString("text", ""));
		_TextColor(view_more, setting.getString("text", ""));
		_rw(webview1, setting.getString("fon", ""), setting.getString("fon", ""), 23);
		if (setting.getString("night_mode", "").equals("night")) {
			imageview3.setImageResource(R.drawable.ic_share_white);
		}
		else {
			imageview3.setImageResource(R.drawable.ic_share_black);
		}
	}
	
	public void _extra() {
		
	}
	
	
	/**
	 * Sets a rounded background: fill _ccolor, a 2 px border in _scolor, and a corner radius of
	 * _rad pixels. For example, 30 gives 30 px corners whatever the screen density.
	 */
	public void _rw(final View _view, final String _ccolor, final String _scolor, final double _rad) {
		android.graphics.drawable.GradientDrawable b = new android.graphics.drawable.GradientDrawable();
		b.setColor(Color.parseColor(_ccolor));
		b.setCornerRadius((float)_rad);
		b.setStroke(2, Color.parseColor(_scolor));
		_view.setBackground(b);
	}
	
	
	/**
	 * Replaces the view's background with a plain color parsed from a string such as "#RRGGBB".
	 */
	public void _setBackgroundColor(final View _view, final String _color) {
		_view.setBackground(new ColorDrawable(Color.parseColor(_color)));
	}
	
	
	public void _TextColor(final TextView _textview, final String _colortext) {
		_textview.setTextColor(Color.parseColor(_colortext));
	}
	
	/**
	 * Opens another details page for the face at _position. The double is cast to int as the
	 * index.
	 */
	public void _gridClicked(final double _position, final ArrayList<HashMap<String, Object>> _array) {
		int3.putExtra("name_wf", _array.get((int)_position).get("name_wf").toString());
		int3.putExtra("id", _array.get((int)_position).get("id").toString());
		int3.setClass(getApplicationContext(), DetailsActivity.class);
		startActivity(int3);
	}
	
	/**
	 * Maps the saved frame number 1 to 5 to a frame drawable, in the same order as the imageview4
	 * cycle. An empty preference gets a default frame, and its number ("2" for Wear OS, "5"
	 * otherwise) is saved. Other numbers leave the background unchanged.
	 */
	public void _models(final View _v) {
		if (os.equals("Wear OS")) {
			if (setting.getString("model_wearos", "").length() == 0) {
				_v.setBackgroundResource(R.drawable.gw4c_white);
				setting.edit().putString("model_wearos", "2").commit();
			}
			else {
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 1) {
					_v.setBackgroundResource(R.drawable.gw4c);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 2) {
					_v.setBackgroundResource(R.drawable.gw4c_white);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 3) {
					_v.setBackgroundResource(R.drawable.gw4);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 4) {
					_v.setBackgroundResource(R.drawable.gw4_white);
				}
				if (Double.parseDouble(setting.getString("model_wearos", "")) == 5) {
					_v.setBackgroundResource(R.drawable.tww);
				}
			}
		}
		else {
			if (setting.getString("model_tizen", "").length() == 0) {
				_v.setBackgroundResource(R.drawable.watch3titan);
				setting.edit().putString("model_tizen", "5").commit();
			}
			else {
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 1) {
					_v.setBackgroundResource(R.drawable.frontier);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 2) {
					_v.setBackgroundResource(R.drawable.watch64);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 3) {
					_v.setBackgroundResource(R.drawable.active2);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 4) {
					_v.setBackgroundResource(R.drawable.watch3);
				}
				if (Double.parseDouble(setting.getString("model_tizen", "")) == 5) {
					_v.setBackgroundResource(R.drawable.watch3titan);
				}
			}
		}
	}
	/**
	 * Chrome client that shows a fullscreen video over the whole window and puts the window back
	 * when the video leaves fullscreen.
	 */
	public class CustomWebClient extends WebChromeClient {
		protected FrameLayout frame;
		private View mCustomView;
		private int mOriginalSystemUiVisibility;
		private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		private CustomViewCallback mCustomViewCallback;
		@Override
		public Bitmap getDefaultVideoPoster() {
			if (DetailsActivity.this == null) {
				return null;
			}
			// Poster shown in place of a video frame before playback.
			return BitmapFactory.decodeResource(DetailsActivity.this.getApplicationContext().getResources(), R.drawable.video_poster);
		}
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// a custom view is already shown: hide it instead of showing the new one
			if (mCustomView != null) {
				onHideCustomView();
				return;
			}
			mCustomView = view;
			// The UI flags are saved here so onHideCustomView can restore them.
			// mOriginalOrientation alternates between landscape when showing and portrait when
			// hiding, and is reset to landscape afterwards.
			mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
			setRequestedOrientation(mOriginalOrientation);
			mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			mCustomViewCallback = callback;
			((FrameLayout)getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// Immersive flags hide the status and navigation bars while the custom view covers the
			// decor view.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
		/**
		 * Undoes onShowCustomView: it removes the view, restores the saved UI flags, applies the
		 * stored orientation, and tells the callback the view is gone. The callback is
		 * dereferenced, so a show must come first.
		 */
		@Override
		public void onHideCustomView() {
			((FrameLayout)getWindow().getDecorView()).removeView(this.mCustomView);
			this.mCustomView = null;
			getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
			setRequestedOrientation(this.mOriginalOrientation);
			mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			this.mCustomViewCallback.onCustomViewHidden();
			this.mCustomViewCallback = null;
		}
	}
	
	/**
	 * Switches a set of views and the system bars together: entering fullscreen hides both, and
	 * leaving shows both.
	 */
	public class FullScreenHelper {
		private View[] views;
		private Activity context;
		
		public FullScreenHelper(Activity context, View... views) {
			this.views = views;
			this.context = context;
		}
		
		public void enterFullScreen() {
			hideSystemUi(context.getWindow().getDecorView());
			for (View view : views) {
				view.setVisibility(View.GONE);
				view.invalidate();
			}
		}
		
		public void exitFullScreen() {
			showSystemUi(context.getWindow().getDecorView());
			for (View view : views) {
				view.setVisibility(View.VISIBLE);
				view.invalidate();
			}
		}
		
		private void hideSystemUi(View v) {
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		
		private void showSystemUi(View v) {
			// Only LAYOUT_STABLE is kept, which brings the status and navigation bars back.
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	/**
	 * Both ends are inclusive. For example, min 1 and max 6 give nextInt(6) + 1, which is 1 to 6.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * Returns the checked positions as doubles, skipping entries whose checked value is false.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * Converts dp to pixels for the current display. For example, 135 dp at density 2.0 gives 270.
	 */
	@Deprecated
	public float getDip(int _input) {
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
	/**
	 * Grid adapter for the developer's other faces. getCount uses the list passed in, while
	 * getView reads all_watchfaces; the listener passes that same list, so both agree.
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
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// A recycled cell is reused, and the layout is inflated only when there is none.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.button_horiz, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			
			// Only entries that carry an "id" get an image, a frame and a click handler.
			if (all_watchfaces.get(_position).containsKey("id")) {
				Glide.with(getApplicationContext()).load(Uri.parse("https://app-host.example/foto/accaunt/".concat(all_watchfaces.get(_position).get("id_dev").toString().concat("/".concat(folderOS.concat(all_watchfaces.get(_position).get("id").toString().concat("/2.".concat(all_watchfaces.get(_position).get("foto").toString().concat(".png"))))))))).into(imageview1);
				_models(linear2);
				linear2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						int3.putExtra("name_wf", all_watchfaces.get(_position).get("name_wf").toString());
						int3.putExtra("id", all_watchfaces.get(_position).get("id").toString());
						int3.setClass(getApplicationContext(), DetailsActivity.class);
						startActivity(int3);
						// finish() closes this page so the newly opened face takes its place.
						finish();
					}
				});
			}
			
			return _view;
		}
	}
}
