package com.my.boxfaces;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The country choice, opened from the coupon dialog. A tap stores the country's number
 * (position + 1) as "id_country" and goes back, so the next coupon tap asks for a coupon.
 */
public class CountryActivity extends AppCompatActivity {
	
	private ListView listview1;
	private SharedPreferences setting;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.country);
		listview1 = findViewById(R.id.listview1);
		setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		listview1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.countries)));
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _position, long _param4) {
				setting.edit().putString("id_country", String.valueOf(_position + 1)).commit();
				finish();
			}
		});
	}
}
