/*
 * Replays a vehicle's recorded track on a Google Map. A background task fetches history records
 * for the IMEI and hour passed in the launching intent, and each record gets a hidden marker. One
 * of four CountDownTimers then steps backwards through those markers. Each step draws a red
 * segment to the next marker, follows it with the camera and shows its speed, date and time. The
 * pause and speed buttons decide which timer runs through the pause button's Boolean tag and the
 * speed field, while markerIndex is the shared cursor all four timers move, so changing pace or
 * resuming continues from the same record.
 */
package com.obdalix.gogps;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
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
import java.util.List;

/**
 * Suppresses the lint warning for the new Boolean(...) calls used to set the pause button's tag.
 */
@SuppressLint("UseValueOf")
public class Route_Replay extends FragmentActivity {

	/**
	 * Taken synchronously from the map fragment in onCreate; it must exist before MoveMarker adds
	 * markers to it.
	 */
	private GoogleMap map;
	ActionBar mactionBar;
	TextView txtRRTime;
	TextView bspeed,UName;
	Button btnStartTracking;
	Polyline line;
	SharedPreferences.Editor loginPrefsEditor;
	LatLng INDIA;
	LatLng IND = new LatLng(21.20019, 72.84061);
	Context context;
	Location location;
	/**
	 * size is set only in MoveMarker's replay branch, which needs at least two records, before it
	 * creates the four timers; timer5 is the last of them.
	 */
	int size, groupCount, timeIndex = 0, quality = 1, blinkCount;
	int pos = 0, xyCount = 0;
	/**
	 * Positions in the same order as h_mr; index i here matches record i and marker i.
	 */
	ArrayList<LatLng> h_latlon;
	String Pic;
	Float sed;
	TextView Username, live;
	ImageView ivUser;
	/**
	 * Records returned by WebService.history; null or fewer than two entries means there is
	 * nothing to replay.
	 */
	ArrayList<WebService.marker>h_mr;
	/**
	 * One marker per record, hidden until the replay reaches it.
	 */
	ArrayList<Marker>h_Marker;
	ArrayList<String>timeArray;
	ArrayList<String>bikeno;
	Marker ind;
	String hh;
	String timeHistory;
	String longhm;
	String lathm;
	Boolean but=true,vi=true,sbv=false,pl_btn=false,play_click=false;
	ArrayList<Float>hspeed;
	List<String> list;
	List<String> listSP;
	String ls;
	String speeds;
	int second;
	String latHH, latMM, latSS, longHH, longMM, longSS;
	String imeino, adder, rid,rno;
	double ald_lat[], ald_log[];
	double Lat=0, Lon=0;
	/**
	 * markerIndex is the replay cursor shared by all four timers. speed only labels the current
	 * pace (6000, 4500, 3000, 1500 for 1x, 2x, 4x, 8x); the real step length comes from whichever
	 * timer is running.
	 */
	int displayStep=1, xCount = 0, cursor=0, markerIndex=0, yCount=0, fetchCount=0, speed=6000, tick=0;
	float zoom=15;
	Spinner spRouteReplay;
	ImageButton ibtnSpeed1x,ibtnPause;
	
	
	
	
	
	/**
	 * Created in AsyncCallWS_History.onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog pDialog;
	final Context context1 = this;
	Object response = null;
	int index = 0;
	PolylineOptions rectOptions;
	Polyline polyline;
	
	MapView mGoogleMapView;
	CountDownTimer Histry_play_timer;
	/**
	 * timer2, timer3, timer4 and timer5 run the 1x, 2x, 4x and 8x replays; they stay null until
	 * MoveMarker builds them.
	 */
	CountDownTimer timer2, timer3, timer4, timer5, timerNotification,timerFirstPoint;

	double spanStart;
	double spanEnd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_replay);
		// Lifts all StrictMode thread checks for the UI thread, so blocking calls made from it are
		// not rejected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// The launching intent must carry RegID, IMEINo and Hour extras; getExtras() is
		// dereferenced with no null check.
		rid=getIntent().getExtras().getString("RegID");
		connectionAvailable();
		
		
		UName = (TextView) findViewById(R.id.Username);
		UName.setText(WebService.getUsername(rid) + "  ");
		
		imeino = getIntent().getExtras().getString("IMEINo");
		hh = getIntent().getExtras().getString("Hour");
		ibtnSpeed1x = (ImageButton) findViewById(R.id.ibtnSpeed1x);
		ibtnPause=(ImageButton)findViewById(R.id.ibtnPause);
		bspeed = (TextView) findViewById(R.id.Bspeed);
		
		
		txtRRTime = (TextView) findViewById(R.id.txtRRTime);
		// Tag false means playback is running and the pause icon is shown; true means paused.
		ibtnPause.setTag(new Boolean(false));
		
			
		ibtnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean click=(Boolean)ibtnPause.getTag();
				  // If playing, pause: stop every timer and reset the pace to 1x, so a later
				  // resume always restarts at 1x.
				  if(click==false)
					{
					    timer2.cancel();
					    timer3.cancel( );
					    timer4.cancel();
				        timer5.cancel();
				        ibtnPause.setImageDrawable(getResources().getDrawable(R.drawable.pls));
				        speed = 6000;
					    ibtnSpeed1x.setImageDrawable(getResources().getDrawable(R.drawable.one));
				        pl_btn = false;
				        ibtnPause.setTag(new Boolean(true));
				    	
					}
				  else
				  {
					  	// Resuming restarts timer2 without touching markerIndex, so playback
					  	// continues from the record where it stopped.
					  	timer2.cancel();
						timer3.cancel( );
						timer4.cancel();
						timer5.cancel();
						speed = 6000;
						ibtnSpeed1x.setImageDrawable(getResources().getDrawable(R.drawable.one));
							ibtnPause.setImageDrawable(getResources().getDrawable(R.drawable.pu));
							timer2.start();
							ibtnPause.setTag(new Boolean(false));
			       }
			  }
			  });
		
		this.ibtnSpeed1x.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Boolean click=(Boolean)ibtnPause.getTag();
				// Pace changes are refused while paused, since the branches below start a timer.
				if(click==true)
				{
					Toast.makeText(getApplicationContext(), "Click Play Button", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Cycles 6000 -> 4500 -> 3000 -> 1500 -> 6000, starting timer3, timer4, timer5
					// and timer2 in turn.
					if(speed == 6000)
				{
					speed = 4500;
					ibtnSpeed1x.setImageDrawable(getResources().getDrawable(R.drawable.two));
					// timer2 is not cancelled here; timer3's first tick is posted at once and its
					// onTick cancels timer2, which leaves only timer3 running.
					timer3.start();
				}
				else if(speed == 4500)
				{
					timer2.cancel();
					timer3.cancel();
					timer4.cancel();
					timer5.cancel();
					speed = 3000;
					ibtnSpeed1x.setImageDrawable(getResources().getDrawable(R.drawable.four));
					timer4.start();
				}
				else if(speed == 3000)
				{
					timer2.cancel();
					timer3.cancel( );
					timer4.cancel();
					timer5.cancel();
					speed = 1500;
					ibtnSpeed1x.setImageDrawable(getResources().getDrawable(R.drawable.eight));
					timer5.start();
				}
				else
				{
					timer2.cancel();
					timer3.cancel( );
					timer4.cancel();
					timer5.cancel();
					speed = 6000;
					ibtnSpeed1x.setImageDrawable(getResources().getDrawable(R.drawable.one));
					timer2.start();
				}
			}
			}
		});
		
		SupportMapFragment mySupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.Historymap);
		map = mySupportMapFragment.getMap();
		
		
		// PageLoad does no background work; its onPostExecute starts the history fetch, so records
		// always load after the map reference is taken.
		new AsyncCallWS_PageLoad().execute();
		
		
	}

	/**
	 * Each call adds a new 5-pixel red polyline and keeps only the newest in line; earlier
	 * segments stay on the map, so the travelled route builds up.
	 */
	public void DrawLine(LatLng mark1, LatLng mark2)
	{
			rectOptions = new PolylineOptions().add(mark1).add(mark2) .width(5).color(Color.RED);
			line = map.addPolyline(rectOptions);
	}
	
	public void MoveMarker()
	{
		try
		{
			// h_mr is null only when WebService.history returned null.
			if(h_mr == null)
				{
					ibtnPause.setVisibility(View.INVISIBLE);
					ibtnSpeed1x.setVisibility(View.INVISIBLE);
					bspeed.setVisibility(View.INVISIBLE);
					txtRRTime.setVisibility(View.INVISIBLE);
					Toast.makeText(getApplicationContext(),  "Error:rr02 No Data ", Toast.LENGTH_LONG).show();
					timer2.cancel();
					timer3.cancel( );
					timer4.cancel();
					timer5.cancel();
				}
				else if(h_mr.size() == 1 | h_mr.size() == 0)
				{
					ibtnPause.setVisibility(View.INVISIBLE);
					ibtnSpeed1x.setVisibility(View.INVISIBLE);
					bspeed.setVisibility(View.INVISIBLE);
					txtRRTime.setVisibility(View.INVISIBLE);
					Toast.makeText(getApplicationContext(),  "Error:rr03 No Data ", Toast.LENGTH_LONG).show();
					timer2.cancel();
					timer3.cancel( );
					timer4.cancel();
					timer5.cancel();
				}
				else
				{
					h_latlon = new ArrayList<LatLng>();
					h_Marker= new ArrayList<>();
					size=h_mr.size();
						
					// Markers start hidden; a moving record (speed > 0) gets smb_pin and a
					// stationary one gets stop.
					for (int j = 0; j <= size-1; j++) {
						
									
						h_latlon.add(new LatLng(h_mr.get(j).lat,h_mr.get(j).lon));
						ind = map.addMarker(new MarkerOptions()
											.position(new LatLng(h_mr.get(j).lat,h_mr.get(j).lon))
											.title("")
											.visible(false)
											.title("Time:"+ h_mr.get(j).time +" Duration:" + h_mr.get(j).dur + "Mins."));
								
						if (h_mr.get(j).speed > 0) 
						{
						  ind.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.smb_pin));
						} 
						else 
						{
						  ind.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.stop));
						}
						h_Marker.add(ind);
					}
					// A visible marker on the last record marks where the replay begins, and the
					// camera animates there at zoom 12 over 500 ms.
					ind = map.addMarker(new MarkerOptions()
								.position(new LatLng(h_mr.get(size-1).lat,h_mr.get(size-1).lon))
								.title("")
								.visible(true));
								map.animateCamera( CameraUpdateFactory.newLatLngZoom(ind.getPosition(), 12), 500, null );
								speed = 6000;
								// The replay starts at the last record and walks toward index 0.
								markerIndex = h_Marker.size() - 1;
								
								// One timer per replay speed; each steps backwards through the markers
								timer2 = new CountDownTimer(1500, 50 ) 
								{
									@Override
									public void onTick(long millisUntilFinished) 
									{
										h_Marker.get(markerIndex).setVisible(true);
										// markerIndex - 1 is never negative here, because a timer
										// restarts only while markerIndex > 0.
										DrawLine(h_Marker.get(markerIndex).getPosition(), h_Marker.get(markerIndex - 1).getPosition());
										zoom = map.getCameraPosition().zoom;

									// If the user has zoomed out to 8 or less, the camera is reset
									// to 12; otherwise it keeps the user's zoom.
									if (zoom <= 8) {
											map.moveCamera(CameraUpdateFactory.newLatLngZoom(h_latlon.get(markerIndex), 12));
									}
									else {
											map.moveCamera(CameraUpdateFactory.newLatLngZoom(h_latlon.get(markerIndex), zoom));
									}
									bspeed.setText("Speed:  " + h_mr.get(markerIndex).speed + " KmPH  ");
									txtRRTime.setText("Date: " + h_mr.get(markerIndex).date + "  \nTime: "+ h_mr.get(markerIndex).time + "  ");
									// All four timers are started one after another in this
									// method. timer2's first tick is handled first and cancels the
									// other three, so replay opens at 1x.
									timer3.cancel( );
									timer4.cancel();
									timer5.cancel();
									}

								@Override
								public void onFinish() 
								{
									// dur is parsed as whole minutes. A stop of 5 or more minutes
									// at speed 5 or less keeps its marker as a stop sign (dur "7",
									// speed 0 stays visible); every other step hides its marker
									// once passed.
									if(Integer.parseInt(h_mr.get(markerIndex).dur) >= 5) 
									{
											if (h_mr.get(markerIndex).speed <= 5) 
											{
												h_Marker.get(markerIndex).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.new_stop_sign));
											} 
											else 
											{
													h_Marker.get(markerIndex).setVisible(false);
											}
									} 
									else 
									{
											h_Marker.get(markerIndex).setVisible(false);
									}

									markerIndex = markerIndex - 1;

									// When markerIndex reaches 0, record 0 has already been
									// reached by the last segment, so the replay ends.
									if (markerIndex > 0) 
									{
											timer2.start( );
									} 
									else 
									{
												// At the end the controls reset to the play and 1x
												// icons and are hidden, so nothing can restart a
												// finished replay.
												ibtnPause.setImageDrawable(getResources().getDrawable(R.drawable.pls));
												pl_btn = false;
												ibtnSpeed1x.setImageDrawable(getResources().getDrawable(R.drawable.one));
												ibtnPause.setVisibility(View.INVISIBLE);
												ibtnSpeed1x.setVisibility(View.INVISIBLE);
												Toast.makeText(getApplicationContext(), "Vehicle Reached..", Toast.LENGTH_LONG).show();
												timer2.cancel();
												timer3.cancel( );
												timer4.cancel();
												timer5.cancel();
							        }
								}
								}.start();
								
								// The 2x timer: same logic as timer2 with 1000 ms steps. Any
								// change to one timer must be copied into all four.
								timer3 = new CountDownTimer(1000, 50 ) 
								{
									@Override
									public void onTick(long millisUntilFinished) 
									{
											h_Marker.get(markerIndex).setVisible(true);
											DrawLine(h_Marker.get(markerIndex).getPosition(), h_Marker.get(markerIndex - 1).getPosition());
											zoom = map.getCameraPosition().zoom;

										if (zoom <= 8) 
										{
											map.moveCamera(CameraUpdateFactory.newLatLngZoom(h_latlon.get(markerIndex), 12));
										}
										else 
										{
											map.moveCamera(CameraUpdateFactory.newLatLngZoom(h_latlon.get(markerIndex), zoom));
										}
										bspeed.setText("Speed:  " + h_mr.get(markerIndex).speed + " KmPH  ");
										txtRRTime.setText("Date: " + h_mr.get(markerIndex).date + "  \nTime: "+ h_mr.get(markerIndex).time + "  ");
										// Cancels the other three so only the 2x pace keeps
										// running after a speed switch.
										timer2.cancel();
										timer4.cancel();
										 timer5.cancel();
									}

									@Override
									public void onFinish() 
									{
										if(Integer.parseInt(h_mr.get(markerIndex).dur) >= 5) 
										{
											if (h_mr.get(markerIndex).speed <= 5) 
											{
												h_Marker.get(markerIndex).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.new_stop_sign));
											} 
											else 
											{
												h_Marker.get(markerIndex).setVisible(false);
											}
										} 
										else 
										{
											h_Marker.get(markerIndex).setVisible(false);
										}

										markerIndex = markerIndex - 1;

									if (markerIndex > 0) 
									{
										timer3.start( );
									} 
									else 
									{
										ibtnPause.setImageDrawable(getResources().getDrawable(R.drawable.pls));
										pl_btn = false;
										ibtnSpeed1x.setImageDrawable(getResources().getDrawable(R.drawable.one));
										ibtnPause.setVisibility(View.INVISIBLE);
										ibtnSpeed1x.setVisibility(View.INVISIBLE);
										Toast.makeText(getApplicationContext(), "Vehicle Reached..", Toast.LENGTH_LONG).show();
										timer2.cancel();
										timer3.cancel( );
										timer4.cancel();
									    timer5.cancel();
									}
									}
							}.start();
								
							// The 4x timer: 500 ms steps with 20 ms ticks.
							timer4 = new CountDownTimer(500, 20 ) 
							{
								@Override
								public void onTick(long millisUntilFinished) 
								{
									h_Marker.get(markerIndex).setVisible(true);
									DrawLine(h_Marker.get(markerIndex).getPosition(), h_Marker.get(markerIndex - 1).getPosition());
									zoom = map.getCameraPosition().zoom;

									if (zoom <= 8) 
									{
										map.moveCamera(CameraUpdateFactory.newLatLngZoom(h_latlon.get(markerIndex), 12));
									}
									else 
									{
										map.moveCamera(CameraUpdateFactory.newLatLngZoom(h_latlon.get(markerIndex), zoom));
									}
									bspeed.setText("Speed:  " + h_mr.get(markerIndex).speed + " KmPH  ");
									txtRRTime.setText("Date: " + h_mr.get(markerIndex).date + "  \nTime: "+ h_mr.get(markerIndex).time + "  ");
									timer2.cancel();
									timer3.cancel( );
									 timer5.cancel();
								}

								@Override
								public void onFinish() 
								{
									if(Integer.parseInt(h_mr.get(markerIndex).dur) >= 5) 
									{
										if (h_mr.get(markerIndex).speed <= 5) 
										{
											h_Marker.get(markerIndex).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.new_stop_sign));
										} 
										else 
										{
											h_Marker.get(markerIndex).setVisible(false);
										}
									} 
									else 
									{
										h_Marker.get(markerIndex).setVisible(false);
									}

									markerIndex = markerIndex - 1;

									if (markerIndex > 0) 
									{
										timer4.start( );
									} 
									else 
									{
										ibtnPause.setImageDrawable(getResources().getDrawable(R.drawable.pls));
										pl_btn = false;
										ibtnSpeed1x.setImageDrawable(getResources().getDrawable(R.drawable.one));
										ibtnPause.setVisibility(View.INVISIBLE);
										ibtnSpeed1x.setVisibility(View.INVISIBLE);
										Toast.makeText(getApplicationContext(), "Vehicle Reached..", Toast.LENGTH_LONG).show();
										timer2.cancel();
										timer3.cancel( );
										timer4.cancel();
										timer5.cancel();
									}
								}
							}.start();
							// The 8x timer: 100 ms steps with 10 ms ticks.
							timer5 = new CountDownTimer(100, 10 ) 
							{
								@Override
								public void onTick(long millisUntilFinished) 
								{
									   h_Marker.get(markerIndex).setVisible(true);
									   DrawLine(h_Marker.get(markerIndex).getPosition(), h_Marker.get(markerIndex - 1).getPosition());
								       zoom = map.getCameraPosition().zoom;
								       
								       if (zoom <= 8) 
								       {
								    	   map.moveCamera(CameraUpdateFactory.newLatLngZoom(h_latlon.get(markerIndex), 12));
							           }
							    	   else 
							    	   {
							    		   map.moveCamera(CameraUpdateFactory.newLatLngZoom(h_latlon.get(markerIndex), zoom));
							    	   }
									   bspeed.setText("Speed:  " + h_mr.get(markerIndex).speed + " KmPH  ");
								       txtRRTime.setText("Date: " + h_mr.get(markerIndex).date + "  \nTime: "+ h_mr.get(markerIndex).time + "  ");
								       timer2.cancel();
								       timer3.cancel( );
								       timer4.cancel();
							       }

								@Override
								public void onFinish() 
								{    
								       if(Integer.parseInt(h_mr.get(markerIndex).dur) >= 5) 
								       {
								    	   if (h_mr.get(markerIndex).speed <= 5) 
								    	   {
								    		   h_Marker.get(markerIndex).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.new_stop_sign));
								    	   } 
								    	   else 
								    	   {
								    		   h_Marker.get(markerIndex).setVisible(false);
								    	   }
								       } 
								       else 
								       {
								    	   h_Marker.get(markerIndex).setVisible(false);
								       }

								       markerIndex = markerIndex - 1;

								       if (markerIndex > 0) 
								       {
								    	   timer5.start( );
								       } 
								       else 
								       {
								    	   ibtnPause.setImageDrawable(getResources().getDrawable(R.drawable.pls));
								    	   pl_btn = false;
								    	   ibtnSpeed1x.setImageDrawable(getResources().getDrawable(R.drawable.one));
								    	   ibtnPause.setVisibility(View.INVISIBLE);
								    	   ibtnSpeed1x.setVisibility(View.INVISIBLE);
								    	   Toast.makeText(getApplicationContext(), "Vehicle Reached..", Toast.LENGTH_LONG).show();
								    	   timer2.cancel();
								    	   timer3.cancel( );
								    	   timer4.cancel();
								    	   timer5.cancel();
								       }
								}
							}.start();
							// Two further visible markers titled with the IMEI mark both ends of
							// the track, record size-1 and record 0.
							ind = map.addMarker(new MarkerOptions()
							.position(h_latlon.get(h_latlon.size()-1))
							.title(imeino));
							
							ind = map.addMarker(new MarkerOptions()
							.position(h_latlon.get(0))
							.title(imeino));
				}
		}
		catch(Exception e)
		{
			// Without timers the controls would fail on their next click, so they are hidden.
			ibtnPause.setVisibility(View.INVISIBLE);
			ibtnSpeed1x.setVisibility(View.INVISIBLE);
			e.printStackTrace();
		}
					
	}

	@Override
	protected void onDestroy()
	{
		// Leaving by logout or the dialog's OK also stops the replay, as onBackPressed does.
		if(timer5 != null)
		{
			timer2.cancel();
			timer3.cancel();
			timer4.cancel();
			timer5.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() 
	{
		// Timers exist only when MoveMarker's replay branch built them all, timer5 last.
		if(timer5 != null)
		{
			timer2.cancel();
			timer3.cancel();
			timer4.cancel();
			timer5.cancel();
		}
		finish();
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {

		// Logout overwrites the saved user name through MainActivity.SaveSharedPreference, closes
		// this screen and opens Login_Page.
		case R.id.action_settings:

			MainActivity.SaveSharedPreference sf = new MainActivity.SaveSharedPreference();
			sf.setUserName(context1, "");
			finish();
			Toast.makeText(getApplicationContext(),"Logout Successfull.", Toast.LENGTH_LONG).show();
			Intent logoutintent = new Intent(
					Route_Replay.this,
					Login_Page.class);
			startActivity(logoutintent);
			break;

		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		// flag is true for the handled logout item; any other item gets the superclass's answer.
		return flag;

	}

	private boolean connectionAvailable() 
	{

		boolean flag = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Counts as online only when the mobile or the Wi-Fi network reports CONNECTED.
		if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
				|| (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) 
		{
			flag = true;
		} 
		else 
		{
			// The dialog cannot be cancelled, so pressing OK, which finishes the activity, is the
			// only way out of it.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context1);

			// set title
			alertDialogBuilder.setTitle("Message");

			// set dialog message
			alertDialogBuilder
					.setMessage("Please Check Your Internet Connection and Try Again...!")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, close
							// current activity
							Route_Replay.this.finish();
						}
					});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
		return flag;
	}

   
	/**
	 * Fetches the replay records off the UI thread and hands them to MoveMarker on the UI thread.
	 */
	private class AsyncCallWS_History extends AsyncTask<String, Void, Void> 
	{
		@Override
		protected Void doInBackground(String... params) 
		{
			try
			{	
				// The empty list is assigned first, so a throwing history call leaves h_mr empty
				// (the rr03 path in MoveMarker), while a null result leads to the rr02 path.
				h_mr=new ArrayList<>();
				WebService ws = new WebService();
				h_mr = ws.history(imeino, hh);
			}
			catch(Exception e)
			{
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Error:rr01 No Data ", Toast.LENGTH_LONG).show();
					}
				});
			}	
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) 
		{
			
			// The dialog is dismissed before MoveMarker, which builds markers and timers on the UI
			// thread.
			if (pDialog.isShowing())
				pDialog.dismiss();
			MoveMarker();
		}

		@Override
		protected void onPreExecute() 
		{
			// A non-cancellable dialog keeps the screen blocked until the fetch finishes.
			pDialog = new ProgressDialog(Route_Replay.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}
	
	/**
	 * Does nothing in the background; it only delays the history fetch until onPostExecute runs on
	 * the UI thread.
	 */
	private class AsyncCallWS_PageLoad extends AsyncTask<String, Void, Void> 
	{
		@Override
		protected Void doInBackground(String... params) {
		
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			AsyncCallWS_History apply = new AsyncCallWS_History();
			apply.execute();
			cancel(true);

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}
}
