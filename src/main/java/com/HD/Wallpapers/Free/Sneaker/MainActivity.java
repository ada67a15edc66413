/*
 * Builds a ListView in code from TITLES and opens the matching entry of GALLERIES through
 * ActivityLauncher, so the interstitial sees the start.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: the galleries by title; a tap opens one.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	/**
	 * GALLERIES and TITLES are parallel: a row's position indexes both, so they must keep the same
	 * length and order. Position 3, the fourth title, opens Gallery212278, which comes after
	 * Gallery212279 here.
	 */
	private static final Class<?>[] GALLERIES = { Gallery212276.class, Gallery212277.class,
			Gallery212279.class, Gallery212278.class, Gallery212280.class, Gallery212282.class,
			Gallery212283.class };
	private static final int[] TITLES = { R.string.Gallery212276_activity_title,
			R.string.Gallery212277_activity_title, R.string.Gallery212279_activity_title,
			R.string.Gallery212278_activity_title, R.string.Gallery212280_activity_title,
			R.string.Gallery212282_activity_title, R.string.Gallery212283_activity_title };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] titles = new String[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			titles[i] = getString(TITLES[i]);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position comes from a list with TITLES.length rows, so it stays inside GALLERIES as long
		// as both arrays match.
		ActivityLauncher.start(this, new Intent(this, GALLERIES[position]));
	}
}
