/*
 * Seeds the shared preferences that the other screens read, then lists the catalogue sections
 * under their translated names and opens GeneralActivity for the section tapped. onCreate runs
 * initialize first, which binds the views, opens the "lang", "setting" and "ver_os" stores and
 * sets the tap handler. initializeLogic then writes any missing values, parses the stored
 * translation JSON and fills the list. The shown names and the sent "page" values are two separate
 * lists that a tapped position indexes together, so they must stay in the same order.
 */
package com.my.boxfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The start screen. It stores what the other screens read (the translation, the colors, the
 * country and the OS) where it is missing, and lists the catalogue sections. A tap opens
 * GeneralActivity with the section's "page" extra.
 */
public class MainActivity extends AppCompatActivity {
	
	private HashMap<String, Object> trans = new HashMap<>();
	/**
	 * These follow the order of the five translation keys in initializeLogic: position 0 (all
	 * faces) sends an empty page, and position 2 sends "Paid".
	 */
	private ArrayList<String> pages = new ArrayList<>(Arrays.asList("", "rang", "Paid", "Free", "Coupons"));
	private ArrayList<String> page_names = new ArrayList<>();
	
	private LinearLayout linear1;
	private TextView title;
	private ListView listview1;
	
	private SharedPreferences lang;
	private SharedPreferences setting;
	private SharedPreferences ver_os;
	
	/**
	 * A single Intent serves every tap, and each putExtra replaces the previous "page" value.
	 */
	private Intent general = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		title = findViewById(R.id.title);
		listview1 = findViewById(R.id.listview1);
		lang = getSharedPreferences("lang", Activity.MODE_PRIVATE);
		setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		ver_os = getSharedPreferences("ver_os", Activity.MODE_PRIVATE);
		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _position, long _param4) {
				general.putExtra("page", pages.get(_position));
				general.setClass(getApplicationContext(), GeneralActivity.class);
				startActivity(general);
			}
		});
	}
	
	private void initializeLogic() {
		// The translation is copied from the asset only while nothing is stored, so a stored
		// non-empty translation stays in use on later launches even if the asset changes.
		if (lang.getString("translate", "").length() == 0) {
			lang.edit().putString("translate", _readAsset("translate.json")).commit();
		}
		_default(setting, "fon", "#FFFFFF");
		_default(setting, "fon2", "#ECEFF1");
		_default(setting, "text", "#212121");
		_default(setting, "text_button", "#FFFFFF");
		_default(setting, "button", "#1976D2");
		_default(setting, "vibor", "#90CAF9");
		// "0" means no country has been chosen yet, since CountryActivity stores position + 1 and
		// so never writes 0.
		_default(setting, "id_country", "0");
		// The OS name and its folder are written together, and only when "os" is empty, so a
		// folder stored without an OS is overwritten here.
		if (ver_os.getString("os", "").length() == 0) {
			ver_os.edit().putString("os", "Wear OS").putString("folderOS", "WearOS/").commit();
		}
		// Parses the stored string rather than the asset, so it also covers launches where the
		// copy above was skipped.
		trans = new Gson().fromJson(lang.getString("translate", ""), new TypeToken<HashMap<String, Object>>(){}.getType());
		for (String _key : new String[] {"page_all", "page_recommend", "page_paid", "page_free", "page_coupons"}) {
			// Every key must exist in the translation; a missing key makes get return null, and
			// toString then throws.
			page_names.add(trans.get(_key).toString());
		}
		// parseColor throws on a string that is not a colour, and the defaults above make sure
		// these keys are at least non-empty.
		linear1.setBackgroundColor(Color.parseColor(setting.getString("fon", "")));
		title.setTextColor(Color.parseColor(setting.getString("text", "")));
		listview1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, page_names) {
			@Override
			public View getView(int _position, View _v, android.view.ViewGroup _container) {
				// The text colour is read again for each row as it is drawn.
				TextView _view = (TextView) super.getView(_position, _v, _container);
				_view.setTextColor(Color.parseColor(setting.getString("text", "")));
				return _view;
			}
		});
	}
	
	/**
	 * Writes the default only when the key is absent or holds an empty string; any other value,
	 * even an invalid colour, is left alone. commit writes synchronously, so the reads that follow
	 * in initializeLogic see it.
	 */
	public void _default(final SharedPreferences _prefs, final String _key, final String _value) {
		if (_prefs.getString(_key, "").length() == 0) {
			_prefs.edit().putString(_key, _value).commit();
		}
	}
	
	/**
	 * Reads the whole asset into memory in 4096-byte chunks and decodes it as UTF-8. Any failure
	 * is rethrown unchecked, so a missing asset stops onCreate.
	 */
	public String _readAsset(final String _name) {
		try {
			InputStream _in = getAssets().open(_name);
			ByteArrayOutputStream _out = new ByteArrayOutputStream();
			byte[] _buffer = new byte[4096];
			for (int _read; (_read = _in.read(_buffer)) != -1; ) {
				_out.write(_buffer, 0, _read);
			}
			_in.close();
			return _out.toString("UTF-8");
		} catch (Exception _e) {
			throw new RuntimeException(_e);
		}
	}
}
