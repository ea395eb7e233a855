/*
 * Shows a Baidu map and works in one of two modes, chosen by whether the launching intent's extras
 * carry "arguments". Without them, GPS location updates recenter the map and offer a dialog that
 * returns the current fix to the caller with result code 2000. With them, a background thread
 * parses destination and periphery coordinate strings, centers the map on the destination and
 * collects the periphery points into two parallel lists that OverItemT turns into labeled markers.
 * Tapping a marker reverse-geocodes it, shows the address in a dialog and copies it to the
 * clipboard. The map manager must be initialised and passed to initMapActivity before the layout
 * is set, started in onResume and stopped in onPause.
 */
package com.rentaza.madaptor.activitys.templates.temap;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduMapViewActivity extends MapActivity{
	/**
	 * Static, so the last created instance's view is the one held here.
	 */
	static MapView mapview;
	private MapController mc;
	private MyLocationOverlay myLocationOverlay;
	private LocationListener listener;
	/**
	 * The m-prefixed pair holds the fix returned to the caller; the end pair holds the parsed
	 * destination; the plain pair holds the last parsed periphery point.
	 */
	private double longitude,latitude,mlongitude,mlatitude,endLatitude,endLongitude;
	private MKLocationManager mLocationManager;
	/**
	 * Shared by the location listener, the confirm button and the navigation thread; whichever
	 * wrote last decides what the button returns.
	 */
	private GeoPoint point;
	private BMapManager mBMapMan;
	private AlertDialog alertDialog;
	private AlertDialog locationDialog;
	private ArrayList<Map<String, String>> lolalist;
	private List latLongDestination,latLongPeriphery;
	private String endlolast;
	private Bundle bundle;
	/**
	 * Parallel lists filled by Navigationthread and paired by index in the OverItemT constructor,
	 * so both must stay the same length.
	 */
	private ArrayList<Double> longitudeArr = new ArrayList<Double>();
	private ArrayList<Double> latitudeArr = new ArrayList<Double>();
	private BMapManager Bmap;
	private MKSearch mMKSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", new MKGeneralListener() {
			public void onGetPermissionState(int iError) {
				Toast.makeText(BaiduMapViewActivity.this, "您的网络出错啦！", Toast.LENGTH_LONG).show();
			}
			public void onGetNetworkState(int iError) {
				if (iError == 300) {
					Toast.makeText(BaiduMapViewActivity.this, "您的授权Key不正确！",Toast.LENGTH_LONG).show();
				}
			}
		});
		// Must follow init and precede setContentView so the MapView inflated from the layout can
		// bind to the manager.
		super.initMapActivity(mBMapMan);
		setContentView(R.layout.activity_map_view_bai);
		mapview = (MapView) findViewById(R.id.baidu_map);
		mapview.setBuiltInZoomControls(true);
		mc = mapview.getController();
		LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The GPS check decides whether the listener exists at all; when GPS is off, listener and
		// mLocationManager stay null, and onResume and onPause skip every location call.
		if(alm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			bundle=this.getIntent().getExtras();
			mLocationManager = mBMapMan.getLocationManager();
			myLocationOverlay = new MyLocationOverlay(this, mapview);
			mapview.getOverlays().add(myLocationOverlay);
			mc.setZoom(12);
			listener = new LocationListener() {
				public void onLocationChanged(Location location) {
					if (location != null) {
						// Degrees are scaled by 1e6 and truncated to int, e.g. 39.91 becomes
						// 39910000.
						point = new GeoPoint(
								(int) (location.getLatitude() * 1e6),
								(int) (location.getLongitude() * 1e6));
						mapview.getController().animateTo(point);
						// The confirmation dialog is offered only when the intent carries no
						// "arguments". Otherwise this is a display-only fix. One dialog shows at a
						// time; after it is closed, the next location update offers it again.
						if(bundle.getSerializable("arguments")!=null){
							
						}else if(locationDialog == null || !locationDialog.isShowing()){
							Log.i("22", "arguments"+bundle.getSerializable("arguments"));
							locationDialog = new AlertDialog.Builder(BaiduMapViewActivity.this).setTitle("提示").setMessage("你是否获取当前位置的经纬度？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int which) {
									// The E6 integers are returned as doubles, so the caller
									// receives degrees times 1e6, e.g. 116400000.0 for 116.4.
									mlongitude=point.getLongitudeE6();
									mlatitude=point.getLatitudeE6();
									Bundle bundle = new Bundle();  
									Log.i("22", "longitude:"+longitude);
									Log.i("22", "mlatitude:"+mlatitude);
									bundle.putDouble("longitude", mlongitude);  
									bundle.putDouble("latitude", mlatitude); 
									Intent intent = new Intent();
									intent.putExtras(bundle);
									// Result code 2000 is what the caller sees; leaving with Back
									// instead finishes without a result.
									setResult(2000, intent); 
										finish();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}}).show();
						}
					}
				}
			};
		}else{
			try{
				new AlertDialog.Builder(this).setTitle("提示").setMessage("您的手机GPS定位服务尚未启用！")
				.setNeutralButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which) {
						// Opens the system location settings, then calls restartPackage on this
						// app's own package.
						Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		                startActivity(callGPSSettingIntent);
						ActivityManager activityMgr= (ActivityManager)BaiduMapViewActivity.this.getSystemService(ACTIVITY_SERVICE);
						activityMgr.restartPackage(getPackageName());
					}
				}).show();
	        }catch (Exception e){
	            Toast.makeText(this, "请打开您手机的GPS定位服务再使用此功能！", Toast.LENGTH_LONG).show();
	        }
		}
	}

	/**
	 * Nulls the manager so a second call does nothing.
	 */
	public void onTerminate() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
	}
	@Override
	protected void onDestroy() {
		mBMapMan.destroy();
		super.onDestroy();
	}
	
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	protected void onPause() {
		if (mLocationManager != null&&listener!=null) {
            mLocationManager.removeUpdates(listener);
            myLocationOverlay.disableMyLocation();
			myLocationOverlay.disableCompass();
        }
		// The manager is stopped on every pause and destroyed in onDestroy. onResume only calls
		// start when mBMapMan is still non-null.
		mBMapMan.stop();
		super.onPause();
	}
	
	protected void onResume() {
		// Re-read on every resume, so the mode follows the intent currently held by the activity.
		bundle = this.getIntent().getExtras();
		if(bundle.getSerializable("arguments")==null){
			Log.i("22", "mLocationManager:"+mLocationManager);
			Log.i("22", "listener:"+listener);
			if(mLocationManager!=null&&listener!=null){
				mLocationManager.requestLocationUpdates(listener);
				myLocationOverlay.enableMyLocation();
				myLocationOverlay.enableCompass();
			}
		}else{
			// A new thread starts on each resume, and the coordinate lists are never cleared here,
			// so periphery points are appended again on every resume.
			Thread Navigationt1 = new Navigationthread();
			Navigationt1.start();
		}
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}
	
	class Navigationthread extends Thread{
		@Override
		public void run(){
			// Each entry is a JSON string holding coordinate lists under keys.
			String[] latLongList = bundle.getStringArray("arguments");
			for (int i = 0; i < latLongList.length; i++) {
				String latlongEnd = latLongList[i];
				try {
					// An entry that fails to parse is printed and skipped; later entries are still
					// read.
					JSONObject latLongOb = (JSONObject) Function.SubStrToObj(latlongEnd);
					Map<String, Object> latLongMap = JsonUtil.json2Map(latLongOb);
					for (String key : latLongMap.keySet()) {
						System.out.println("-----key----" + key);
						// The "Destination" key fills the destination list and any other key fills
						// the periphery list, so with several entries the last one read for each
						// role wins.
						if(key.equals("Destination")){
							latLongDestination = (List) latLongMap.get(key);
						}else{
							latLongPeriphery = (List) latLongMap.get(key);
						}
					}
				} catch (MAdaptorException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Any failure here, including a null destination list when no entry had that key, is
			// swallowed and the map is left uncentered.
			try{
				for (int j = 0; j < latLongDestination.size(); j++) {
					endlolast=(String) latLongDestination.get(j);
					System.out.println(endlolast);
					int index = endlolast.indexOf(",");
					// Takes the text before the comma minus its last character as latitude and the
					// text after the comma minus its final character as longitude; e.g.
					// 39.91',116.40' gives 39.91 and 116.40.
					endLatitude=Double.parseDouble(endlolast.substring(0,index-1));
					endLongitude=Double.parseDouble(endlolast.substring(index+1,endlolast.length()-1));
				}
				// Only the last destination entry reaches the map center, because the loop
				// overwrites the two end fields on each pass.
				point = new GeoPoint(
						(int) (endLatitude * 1e6),
						(int) (endLongitude * 1e6));
				mc.setCenter(point);
			}catch(Exception e){
			}
			// Uses the same comma layout as the destination parse. Unlike that parse, no exception
			// is caught here, and the loop is skipped when latLongPeriphery is null.
			for (int i = 0; latLongPeriphery != null && i < latLongPeriphery.size(); i++) {
				String addresss = (String) latLongPeriphery.get(i);
				int index = addresss.indexOf(",");
				latitude = Double.parseDouble(addresss.substring(
						0, index - 1));
				longitude = Double.parseDouble(addresss
						.substring(index + 1, addresss.length() - 1));
				latitudeArr.add(latitude);
				longitudeArr.add(longitude);
			}
			Log.i("latitudeArr", "latitudeArr--------->"+String.valueOf(latitudeArr));
			Log.i("longitudeArr", "longitudeArr--------->"+String.valueOf(longitudeArr));
			// The thread was built without a Runnable, so this inherited run does nothing further.
			super.run();
		}
	}
	
	/**
	 * Back ends the activity directly, so the caller gets no result data.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean initMapActivity(BMapManager arg0) {
		return super.initMapActivity(arg0);
	}
	
	protected boolean isLocationDisplayed() {
		return super.isLocationDisplayed();
	}

	/**
	 * No route is shown, so false is returned as the map framework requires.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	public class OverItemT extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		private Drawable marker;
		private Context mContext;

		/**
		 * Builds one item per index of longitudeArr, reading the latitude at the same index, with
		 * titles p1, p2 and so on.
		 */
		public OverItemT(Drawable marker, Context context,ArrayList<Double> longitudeArr,ArrayList<Double> latitudeArr) {
			super(boundCenterBottom(marker));
			this.marker = marker;

			this.mContext = context;
			for(int i=0;i<longitudeArr.size();i++){
				GeoPoint p = new GeoPoint((int) (latitudeArr.get(i) * 1E6),(int) (longitudeArr.get(i) * 1E6));
				mGeoList.add(new OverlayItem(p, "p"+(i+1), "point"));
			}
			// Must run after mGeoList is filled, because it reads size and createItem to build the
			// items.
			populate();// createItem(int)方法构造item。一旦有了数据，在调用其它方法前，首先调用这个方法
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			Projection projection = mapView.getProjection();
			// Walks from the last item to the first.
			for (int index = size() - 1; index >= 0; index--) { // 遍历mGeoList
				OverlayItem overLayItem = getItem(index); // 得到给定索引的item
				String title = overLayItem.getTitle();
				// 把经纬度变为本地坐标
				Point point = projection.toPixels(overLayItem.getPoint(), null);
				Paint paintText = new Paint();
				paintText.setColor(Color.BLUE);
				paintText.setTextSize(15);
				canvas.drawText(title, point.x - 30, point.y, paintText); // 绘制文本
			}
			super.draw(canvas, mapView, shadow);
			// 调整一个drawable边界，使得（0，0）是这个drawable底部最后一行中心的一个像素
			boundCenterBottom(marker);
		}
		// 给定索引，返回一个OverlayItem，该OverlayItem确定地图图像位置及指示背后的信息
		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}
		// 在ItemizedOverlay中统计覆盖物的数量
		@Override
		public int size() {
			return mGeoList.size();
		}
		// 处理item的点击事件
		@Override
		protected boolean onTap(int i) {
			// Focuses the tapped item, then starts an asynchronous reverse geocode; the dialog
			// shown right away has no message until onGetAddrResult fills it in.
			super.onTap(i);
			setFocus(mGeoList.get(i));
			GeoPoint point = mGeoList.get(i).getPoint() ;
			// A new search object is built and bound to mBMapMan on every tap.
			mMKSearch = new MKSearch();
			mMKSearch.init(mBMapMan, new MySearchListener());
			mMKSearch.reverseGeocode(new GeoPoint(point.getLatitudeE6(),point.getLongitudeE6()));
			alertDialog=new AlertDialog.Builder(BaiduMapViewActivity.this).setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try{
						Intent intent = new Intent();
						// Explicitly targets the Baidu Maps app activity; if it is absent,
						// startActivity throws, and the catch shows a toast instead.
						intent.setClassName("com.baidu.BaiduMap","com.baidu.BaiduMap.BaiduMap");
						// The activity is finished before the launch, so the map screen is not on
						// the back stack afterwards.
						finish();
						startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
						Toast.makeText(BaiduMapViewActivity.this, "您的手机没有安装百度地图应用程序", Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}
			}).show();
			return true;
		}
		/**
		 * Only the address result is handled; the other callbacks are left empty.
		 */
		class MySearchListener implements MKSearchListener {
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
			}

			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
			}

			/**
			 * A null result leaves the message-less dialog as it is.
			 */
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
				if (arg0 != null) {
					StringBuffer sb = new StringBuffer();
					sb.append(arg0.strAddr);
					MKPoiInfo pro;
					if (arg0.poiList != null) {
						// The update clause appends each POI address right after next() sets pro,
						// so every POI is added once, joined to the street address with no
						// separator.
						for (Iterator iterator = arg0.poiList.iterator(); iterator
								.hasNext(); sb.append(pro.address)) {
							pro = (MKPoiInfo) iterator.next();
						}
					}
					// Updates and re-shows the dialog created by the latest tap.
					alertDialog.setMessage("你当前所在的位置为:"+sb.toString());
					alertDialog.show();
					// Uses the android.text clipboard and copies the same address text the dialog
					// shows.
					ClipboardManager  clipBoard =   (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					clipBoard.setText(sb.toString());	
				}
			}
		}
	}
}
