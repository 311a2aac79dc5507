/*
 * Shows one vehicle's live position on a Google map, using the RegID and IMEINo passed in the
 * launching intent. onCreate checks connectivity and runs AsyncCallWS_firstpoint, which gets the
 * map, shows a progress dialog and places a hidden marker at IND; when it finishes it calls
 * update, which starts a self-restarting CountDownTimer. Each tick starts AsyncCallWS_live, which
 * fetches the latest WebService.marker in the background. Its result goes to changepoint, which
 * moves the shared Newpoint marker, draws a red segment from the previous position, fills the
 * time, date and speed labels and recenters the camera.
 */
package com.obdalix.gogps;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MapHome extends FragmentActivity {

	TextView UName, live, bSpeed,txtmapCurDate,txtMHTime;
	private ProgressDialog pDialog;
	LatLng temp;
	PolylineOptions rectOptions;
	ImageView ivMapChange;
	LatLng INDIA = new LatLng(21.20019, 72.84061);
	/**
	 * Start coordinates for the hidden marker before any live data arrives.
	 */
	LatLng IND = new LatLng(21.20019, 72.84061);
	GoogleMap map;
	MapView mGoogleMapView;
	Float sed;
	String imeino, uname, adder, RNo;
	Polyline line;
	/**
	 * Newpoint is the one marker used for every update: changepoint moves it and does not add new
	 * markers.
	 */
	Marker ind, Newpoint;
	TextView textValueEngine;
	double s1, s2;
	Location location1, location2;
	String rno, lathm, longhm;
	String latHH;
	String latMM;
	String latSS;
	String longHH;
	String longMM;
	String longSS;
	/**
	 * Holds the zoom last read in changepoint, so updates keep whatever zoom the user has chosen.
	 */
	float zoom = 15;
	double Lat = 0.0, Lon = 0.0;
	String rid;
	final Context context1 = this;
	/**
	 * Records which map type the next click selects; it starts true, so the first click switches
	 * to the normal map.
	 */
	Boolean vi = true;
	CountDownTimer timer;
	int i = 0;
	Object response = null;
	double lt = 21.20019;
	double lng = 72.84061;
	ArrayList<String> bikeno;
	String pt = " ";
	String stemp;
	double[] ald_lat, ald_log;
	String ls;
	int first=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_home);

		// Relaxes the main-thread StrictMode policy on Honeycomb and later, so no thread-policy
		// violations are flagged on the UI thread.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		live = (TextView) findViewById(R.id.Live);
		live.setText("LIVE ");
		live.setTextColor(Color.RED);
		// Both extras must be present; without them getExtras() returns null and this line throws.
		rid = getIntent().getExtras().getString("RegID");
		imeino = getIntent().getExtras().getString("IMEINo");

		UName = (TextView) findViewById(R.id.Username);
		UName.setText(WebService.getUsername(rid) + " ");
		ivMapChange = (ImageView) findViewById(R.id.ivMapChange);
		ivMapChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
				if (vi) 
				{
					ivMapChange.setImageResource(R.drawable.hybrid);
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					vi = false;
				} 
				else 
				{
					ivMapChange.setImageResource(R.drawable.terrin);
					map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					vi = true;
				}
			}
		});

		if (connectionAvailable()) {
			AsyncCallWS_firstpoint task = new AsyncCallWS_firstpoint();
			task.execute();
		} else {
			alrt1();
		}
	}

	/**
	 * Reverse-geocodes one result for the marker's lat/lon. Any failure, including an empty result
	 * list where get(0) throws, returns "".
	 */
	public String getaddress(WebService.marker m) {
		Geocoder geocoder;
		geocoder = new Geocoder(this, Locale.getDefault());
		String s = "";
		try {

			Address obj = geocoder.getFromLocation(m.lat, m.lon, 1).get(0);
			adder = obj.getAddressLine(0) + "," + obj.getAddressLine(1);
			s = adder;
		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * Shows the registration number in the header and adds the stop-icon marker at the given
	 * point.
	 */
	public Marker addmark(LatLng l) {
		TextView txtVehicleRegNo = (TextView) findViewById(R.id.txtVehicleRegNo);
		txtVehicleRegNo.setText(WebService.getregno(imeino));
		try {
			
				// The marker starts hidden, so nothing appears at the start coordinates;
				// changepoint makes it visible on the first live update.
				ind = map.addMarker(new MarkerOptions()
						.position(l)
						.title(WebService.getregno(imeino))
						.visible(false));
				ind.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.stop));
		
			

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error:" + "mh02",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		// If adding failed, this returns the previous value of ind, which is null on the first
		// call.
		return ind;
	}

	public void changepoint(WebService.marker newPosition, Marker m) {
	
		try {
			// An empty time only raises a toast; the labels and the marker are still updated
			// below.
			if (!(newPosition.time).equals("")) {
				
			}
			else
			{
				 Toast.makeText(getApplicationContext(),"Error:" + "mh01 No Data",
							Toast.LENGTH_SHORT).show();
			}
			txtMHTime = (TextView) findViewById(R.id.txtMHTime);
			txtMHTime.setText("Time: " + newPosition.time);
			txtmapCurDate = (TextView) findViewById(R.id.txtDate);
			// A date shorter than 10 characters throws here and goes to the catch, so the speed,
			// marker and camera updates are skipped.
			txtmapCurDate.setText("Date: " + newPosition.date.substring(0, 10));
			
			bSpeed = (TextView) findViewById(R.id.Bspeed);
			bSpeed.setText("Speed: " + newPosition.speed +"KmPH ");
			
			// A speed above 0 gets the moving pin; 0 or less gets the stop icon.
			if(newPosition.speed>0)
					 {
				   m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.smb_pin)); 
					 }else
					 {
				   m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.stop)); 
				 }
			
			// On the first update the marker is still hidden, so the start and end points match
			// and the first segment has zero length. After that, temp is the previous position,
			// giving a segment from old to new.
			if (m.isVisible()) {
				temp = m.getPosition();
			} else {
				temp = new LatLng(newPosition.lat, newPosition.lon);
			}

			m.setPosition(new LatLng(newPosition.lat, newPosition.lon));

			rectOptions = new PolylineOptions()
					.add(temp,
							new LatLng(newPosition.lat, newPosition.lon))
					.width(5).color(Color.RED);

			// Each update adds a separate two-point polyline, so the trail builds up piece by
			// piece; line holds only the newest one.
			line = map.addPolyline(rectOptions);

		
				m.setVisible(true);
			
			

			// Runs a Geocoder lookup on every update to set the marker's snippet.
			m.setSnippet("" + getaddress(newPosition));

			// If the user is zoomed far out (for example zoom 4, which is ≤ 8), the camera jumps
			// to 12. At zoom 15 it recenters and keeps 15.
			zoom = map.getCameraPosition().zoom;
			if (zoom <= 8) {
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						newPosition.lat, newPosition.lon), 12));
			} else {
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						newPosition.lat, newPosition.lon), zoom));
			}
	
		} catch (Exception e) {
			 Toast.makeText(getApplicationContext(),"Error:" + "mh01 No Data",
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does no background work; it only orders the setup: map and dialog first, then the marker,
	 * then polling.
	 */
	private class AsyncCallWS_firstpoint extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			

			return null;
		}

		@Override
		protected void onPreExecute() {
			SupportMapFragment mySupportMapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			// Must run before onPostExecute, because addmark and changepoint draw on map.
			map = mySupportMapFragment.getMap();
			pDialog = new ProgressDialog(MapHome.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {

			Newpoint = addmark(IND);
			update();
		}
	}

	/**
	 * Fetches one position per run and passes it to changepoint on the UI thread.
	 */
	private class AsyncCallWS_live extends AsyncTask<String, Void, Void> {
		public WebService.marker mr;

		@Override
		protected Void doInBackground(String... params) {
			WebService ws = new WebService();
			
			// If getdata returns null, mr stays null and changepoint falls into its catch.
			mr = ws.getdata(imeino);
			return null;
		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onPostExecute(Void result) {

			// Close the progressdialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			changepoint(mr, Newpoint);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	/**
	 * CountDownTimer(10000, 3000) fires onTick at start and about every 3 seconds, so each
	 * 10-second cycle gives several fetches. onFinish restarts the timer, so polling goes on until
	 * onBackPressed or onPause cancels it; onResume starts it again.
	 */
	public void update() {
		first=1;
		timer = new CountDownTimer(10000, 3000) {
			private AsyncCallWS_live live_marker;

			public void onTick(long millisUntilFinished) {

				if (connectionAvailable()) {
					
				
					live_marker = new AsyncCallWS_live();
					live_marker.execute();
					
					first++;

				} else {
					alrt1();
				}

			}

			@Override
			public void onFinish() {
				// no task was started if every tick found no connection
				if (this.live_marker != null)
					this.live_marker.cancel(true);
				this.start();
				
			}
		}.start();
	}

	@Override
	protected void onPause() {
		// Leaving by Home, logout or the dialog's OK also stops the polling.
		if (timer != null)
			timer.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (timer != null)
			timer.start();
	}

	@Override
	public void onBackPressed() {
		// Without this, onFinish would keep restarting the timer after the screen closes.
		timer.cancel();
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:

			// Logout overwrites the saved user name, closes this screen and opens Login_Page.
			MainActivity.SaveSharedPreference sf = new MainActivity.SaveSharedPreference();
			sf.setUserName(context1, "");
			finish();
			Toast.makeText(getApplicationContext(), "Logout Successfull.",
					Toast.LENGTH_LONG).show();
			Intent logoutintent = new Intent(this, Login_Page.class);
			startActivity(logoutintent);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns true when either the mobile or the Wi-Fi network is CONNECTED. Otherwise it also
	 * shows a blocking dialog whose OK button finishes the activity.
	 */
	private boolean connectionAvailable() {
		boolean isAvailable = false;

		ConnectivityManager connection_manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// either network may be absent on the device
		NetworkInfo mobileInfo = connection_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connection_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
			isAvailable = true;
		} else {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					context1);
			alertDialogBuilder.setTitle("Message");
			alertDialogBuilder
					.setMessage(
							"Please Check Your Internet Connection and Try Again...!")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									finish();
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			// show alert
			alertDialog.show();
		}
		return isAvailable;
	}

	/**
	 * Same blocking message as connectionAvailable; pressing OK closes the screen.
	 */
	public void alrt1() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context1);
		alertDialogBuilder.setTitle("Message");
		alertDialogBuilder
				.setMessage(
						"Please Check Your Internet Connection and Try Again...!")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						finish();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// show alert
		alertDialog.show();

	}

	/**
	 * Shows the given code followed by "NO Data"; pressing OK closes the screen.
	 */
	public void alrt1(String ErrorCode) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context1);
		alertDialogBuilder.setTitle("Message");
		alertDialogBuilder.setMessage(ErrorCode + " NO Data").setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// show alert
		alertDialog.show();

	}
}
