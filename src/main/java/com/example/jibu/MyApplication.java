/*
 * Sets up the app-wide image loader and keeps the device's latest coordinates, plus the province,
 * city and street looked up from them, for other screens to read. onCreate stores the singleton
 * first, then configures the loader, then starts location tracking. Every fix, cached or live,
 * passes through onLocationChanged, which overwrites the shared fields. Until the first fix the
 * string getters return null and the coordinates are 0.0.
 */
package com.example.jibu;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.example.jibu.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 初始化图片加载，并跟踪设备的位置（省、市、街道、经纬度）
 */
public class MyApplication extends Application implements LocationListener {
	/**
	 * Set in onCreate, so getInstance returns null before the framework has created the
	 * application.
	 */
	private static MyApplication instance;
	private Geocoder geocoder;
	private String province, city, street;
	private double latitude, longitude;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
		initLocation();
	}

	/** 代码里写死的服务器地址改从配置的服务器加载 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Only URIs that begin with HttpUtil.SERVER are rewritten: that prefix is
						// replaced by the current HttpUtil.getServer() value and the rest of the
						// path is kept, so SERVER + "a.png" is fetched from getServer() + "a.png".
						// Any other URI passes through unchanged.
						if (imageUri.startsWith(HttpUtil.SERVER)) {
							imageUri = HttpUtil.getServer() + imageUri.substring(HttpUtil.SERVER.length());
						}
						return super.getStreamFromNetwork(imageUri, extra);
					}
				}).build();
		ImageLoader.getInstance().init(config);
	}

	/** 最后已知的位置，并监听各定位源的位置变化 */
	private void initLocation() {
		geocoder = new Geocoder(this);
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			for (String provider : lm.getAllProviders()) {
				if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					continue;// 被动定位只是转发其他定位源的位置
				}
				// Seeds the fields from each provider's cached fix, so values exist before the
				// first live update arrives.
				Location last = lm.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
				// Requests updates at most every 10000 ms and every 10 m of movement. A
				// SecurityException from any provider leaves the loop, so providers after it get
				// no listener.
				lm.requestLocationUpdates(provider, 10000, 10, this);
			}
		} catch (SecurityException e) {
			e.printStackTrace();// 没有定位权限
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Coordinates are stored before geocoding. If the lookup fails or finds nothing, the old
		// province, city and street remain next to the new coordinates.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		try {
			List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
			if (list != null && !list.isEmpty()) {
				Address address = list.get(0);
				province = address.getAdminArea();
				city = address.getLocality();
				street = address.getThoroughfare();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Required by LocationListener; this callback and the two below do nothing.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
