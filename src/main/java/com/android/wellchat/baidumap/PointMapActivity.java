/*
 * Reads a Location from the launching Intent and shows it on the map layout's view. The extra is
 * checked before any layout is set, so a missing point never builds the map screen.
 */
package com.android.wellchat.baidumap;

import android.os.Bundle;

import com.android.wellchat.R;
import com.android.wellchat.ui.activity.ActionBarMapActivity;
import com.baidu.mapapi.map.MapView;

/**
 * Shows one point on the map: the Location passed under "pointInfo", as sent in a chat location
 * message. Without a point the screen closes.
 */
public class PointMapActivity extends ActionBarMapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Location location = (Location) getIntent().getSerializableExtra("pointInfo");
		// A missing extra, or an Intent started without it, ends the screen before the layout is
		// set.
		if (location == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_point_map);
		getSupportActionBar().setTitle(R.string.location_point_title);
		MapView mapView = (MapView) findViewById(R.id.bmapView);
		// Coordinates and address come straight from the passed Location with no range check.
		mapView.showPoint(location.getLatitude(), location.getLongitude(), location.getAddress());
	}
}
