/*
 * Gets the device position for the rest of the app. requestLocationInfo stores the freshest cached
 * fix at once, then asks the network and GPS providers for one more update each. The listener
 * keeps only the first update that arrives, and stop() cancels both requests. Every position
 * becomes a new GpsInfo whose address starts as coordinate text. A background geocoder thread may
 * later overwrite that address on the same object, so a caller holding the GpsInfo can see its
 * address change.
 */
package com.obtelor.android.project.readKids.service.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemApplication;

import java.util.List;
import java.util.Locale;

/**
 * 取当前位置：requestLocationInfo 向系统定位服务要一次位置，之后 getLastLocationInfo 给出最近得到的
 * 位置，stop 停止还在进行的定位。全进程共用一个实例。位置的地址（位置消息的正文）先是经纬度，
 * 系统的地理编码查到地址后换成地址。
 */
public class MyLocationManager {

	/**
	 * Created lazily by getInstance under the class lock, then reused for the life of the process.
	 */
	private static MyLocationManager instance;

	private final Context context;
	private final LocationManager locationManager;
	private GpsInfo lastLocationInfo;
	/**
	 * One listener serves both single-update requests. The first fix from either provider is
	 * stored, then removeUpdates on this listener cancels the other pending request too.
	 */
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
			stop();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private MyLocationManager(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized MyLocationManager getInstance() {
		if (instance == null) {
			instance = new MyLocationManager(BeemApplication.getContext());
		}
		return instance;
	}

	/**
	 * 先取系统已知位置中最新的一个，再向网络和GPS定位各要一次更新。没有定位权限时只记日志。
	 */
	public void requestLocationInfo() {
		try {
			Location newest = null;
			// Only enabled providers are asked. The cached fix with the largest timestamp wins, so
			// an old GPS fix loses to a newer network fix.
			for (String provider : locationManager.getProviders(true)) {
				Location known = locationManager.getLastKnownLocation(provider);
				if (known != null && (newest == null || known.getTime() > newest.getTime())) {
					newest = known;
				}
			}
			if (newest != null) {
				setLocation(newest);
			}
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				// Updates arrive on the main looper, so the listener runs on the main thread even
				// when this method is called from another thread.
				locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, Looper.getMainLooper());
			}
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// Reached when the app lacks location permission; nothing new is stored and no request
			// is left running.
			LZL.e(e);
		}
	}

	/**
	 * 最近得到的位置，还没有时为 null。
	 */
	public GpsInfo getLastLocationInfo() {
		return lastLocationInfo;
	}

	/**
	 * 停止还在进行的定位。
	 */
	public void stop() {
		locationManager.removeUpdates(listener);
	}

	private void setLocation(final Location location) {
		final GpsInfo info = new GpsInfo();
		info.setLatitude(String.valueOf(location.getLatitude()));
		info.setLongitude(String.valueOf(location.getLongitude()));
		// Locale.US keeps the decimal point a dot. For example, 39.9 and 116.4 become "39.900000,
		// 116.400000" until geocoding replaces that text.
		info.setAddress(String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude()));
		// The position is published before the lookup starts, so readers get it at once; the
		// thread below later changes only the address of this same object.
		lastLocationInfo = info;
		if (!Geocoder.isPresent()) {
			return;
		}
		// The lookup may go over the network, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					// Only the first address line of the single best match is used; an empty or
					// null result keeps the coordinate text.
					if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
						info.setAddress(found.get(0).getAddressLine(0));
					}
				} catch (Exception e) {
					LZL.e(e);
				}
			}
		}).start();
	}
}
