/*
 * Shows the main menu after login: the user picks a vehicle and opens live tracking, a route
 * replay over a chosen number of hours, settings or reports. onCreate reads the RegID extra, warns
 * about deactivated items, loads the vehicle list from WebService into the vehicle spinner, and
 * then wires the spinners and buttons. Selecting a vehicle fetches its IMEI into imeino, and
 * choosing an hour sets PassHour. The go buttons read these fields when clicked and pass them,
 * with rid, as extras to MapHome or Route_Replay.
 */
package com.obdalix.gogps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Main_Menu extends Activity{
    
	ImageView ibVehicleTracking,ibRouteReplay,ibSettings,ibReports,ibAlerts,ibInfo,ivHistoryGo,ivVehicleGo;
	TextView tvSelectVehicle,tvSetHistory;
	Intent i;
	Spinner spMMVehice,spMMHourHistory;
	/**
	 * Vehicle labels from the last SpinnerData call; the spinner position indexes this list. It is
	 * static, so all instances share it.
	 */
	static List<String> listSP;
	/**
	 * rno is the selected vehicle label, imeino its IMEI from getImei, and PassHour the selected
	 * hour text; the go-button listeners read them at click time.
	 */
	String rid,rno,imeino,name,PassHour;
	Object response = null;
	
	/**
	 * Hour choices offered for route replay; the chosen entry is passed unchanged as the "Hour"
	 * string extra.
	 */
	private String[] Hour = { "2", "4", "6", "12", "24" };
	
	
	ArrayAdapter<String> adapter;
	/**
	 * Activity context kept for the dialog built in connectionAvailable and for the preference
	 * write on logout.
	 */
	final Context context1 = this;
	String Username;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		// Its result is not used: onCreate carries on even when offline, and only the dialog's OK
		// button finishes the activity.
		connectionAvailable();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

			 // Lifts StrictMode thread limits for the UI thread, where the WebService calls below
			 // and in the listeners run synchronously.
			 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			 StrictMode.setThreadPolicy(policy); 
			 }
		
		// The launching intent must carry extras with "RegID"; getExtras() returns null otherwise
		// and this line throws.
		rid=getIntent().getExtras().getString("RegID");
		
		spMMVehice=(Spinner)findViewById(R.id.spMMVehice);
		spMMHourHistory=(Spinner)findViewById(R.id.spMMHourHistory);
		ibVehicleTracking=(ImageView)findViewById(R.id.ibVehicleTracking);
		ibRouteReplay=(ImageView)findViewById(R.id.ibRouteReplay);
		ibSettings=(ImageView)findViewById(R.id.ibSettings);
		ibReports=(ImageView)findViewById(R.id.ibReports);
		ivHistoryGo=(ImageView)findViewById(R.id.ivHistoryGo);
		ivVehicleGo=(ImageView)findViewById(R.id.ivVehicleGo);
		tvSelectVehicle=(TextView)findViewById(R.id.tvSelectVehicle);
		tvSetHistory=(TextView)findViewById(R.id.tvSetHistory);
		
		//Deactivation code
		WebService ws=new WebService();
		// Any property in the deactivation result triggers the dialog; with zero properties
		// nothing is shown.
		int ide = ws.getdeactive(rid).getPropertyCount();
	if (ide > 0) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				 Main_Menu.this);
		 // Setting Positive "OK" Button
		 alertDialog.setPositiveButton("OK",
		     new DialogInterface.OnClickListener() {
		    	 public void onClick(DialogInterface dialog,
			                 int which) {
			             }
		     });
		 // Setting Negative "Details" Button
		 alertDialog.setNegativeButton("Details",
		     new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		        	 
		       	  // Details opens Deactivated_List for the same RegID.
		       	  i=new Intent(Main_Menu.this,Deactivated_List.class);
			    	   i.putExtra("RegID", rid);
		    	   startActivity(i);
		         }
		     });
		 // Showing Alert Message
		 alertDialog.show();
	}

		int  d = WebService.getDevice(rid);
				if (d > 0) {

					AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(Main_Menu.this);
					} 

		// Fills the vehicle spinner before any listeners are attached, so listSP is set when the
		// first selection callback reads it.
		SpinnerData();
	    SpinnerSelectedVehicle();
		// Called after SpinnerSelectedVehicle and replaces its listener, because a Spinner keeps
		// one OnItemSelectedListener, so selections also show a Toast.
		PassHistoryDatas();
		
		// Both selection rows start hidden; the tracking and route-replay buttons reveal them.
		tvSelectVehicle.setVisibility(View.INVISIBLE);
		spMMVehice.setVisibility(View.INVISIBLE);
		ivVehicleGo.setVisibility(View.INVISIBLE);
		tvSetHistory.setVisibility(View.INVISIBLE);
		spMMHourHistory.setVisibility(View.INVISIBLE);
		ivHistoryGo.setVisibility(View.INVISIBLE);
		
		
		// Tracking shows the vehicle row and its go button and hides the hour row.
		ibVehicleTracking.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tvSelectVehicle.setVisibility(View.VISIBLE);
					spMMVehice.setVisibility(View.VISIBLE);
					ivVehicleGo.setVisibility(View.VISIBLE);
					tvSetHistory.setVisibility(View.INVISIBLE);
					spMMHourHistory.setVisibility(View.INVISIBLE);
					ivHistoryGo.setVisibility(View.INVISIBLE);
				}
			});
		
			// Route replay shows the vehicle and hour rows but hides the vehicle go button, so
			// only ivHistoryGo starts the replay.
			ibRouteReplay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvSelectVehicle.setVisibility(View.VISIBLE);
				spMMVehice.setVisibility(View.VISIBLE);
				ivVehicleGo.setVisibility(View.INVISIBLE);
				tvSetHistory.setVisibility(View.VISIBLE);
				spMMHourHistory.setVisibility(View.VISIBLE);
				ivHistoryGo.setVisibility(View.VISIBLE);
			}
			});
			
			// Opening settings also hides both selection rows, so the menu is collapsed on return.
			ibSettings.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					i=new Intent(Main_Menu.this,Setting_Page.class);
					i.putExtra("RegID", rid);
					startActivity(i);
					tvSelectVehicle.setVisibility(View.INVISIBLE);
					spMMVehice.setVisibility(View.INVISIBLE);
					ivVehicleGo.setVisibility(View.INVISIBLE);
					tvSetHistory.setVisibility(View.INVISIBLE);
					spMMHourHistory.setVisibility(View.INVISIBLE);
					ivHistoryGo.setVisibility(View.INVISIBLE);
				}
			});
			
			ibReports.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					i=new Intent(Main_Menu.this,Report_Page.class);
					i.putExtra("RegID", rid);
					startActivity(i);
					tvSelectVehicle.setVisibility(View.INVISIBLE);
					spMMVehice.setVisibility(View.INVISIBLE);
					ivVehicleGo.setVisibility(View.INVISIBLE);
					tvSetHistory.setVisibility(View.INVISIBLE);
					spMMHourHistory.setVisibility(View.INVISIBLE);
					ivHistoryGo.setVisibility(View.INVISIBLE);
				}
			});
			
		}
	
		/**
		 * Reads the label at the selected position, looks up its IMEI, and re-registers the
		 * vehicle go-button handler on every selection.
		 */
		public void SpinnerSelectedVehicle() {
			spMMVehice.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// On selecting a spinner item
					rno = listSP.get(position);
					
					getImei();
					
					ivVehicleGo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							i=new Intent(Main_Menu.this,MapHome.class);
							i.putExtra("RegID", rid);
							i.putExtra("IMEINo", imeino);
							startActivity(i);
						}
					});

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
			
		}
		
/**
 * Installs the vehicle-selection listener used at run time, fills the hour spinner from Hour, and
 * on each hour choice stores PassHour and re-registers the history go-button handler.
 */
public void PassHistoryDatas() {
			spMMVehice.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// On selecting a spinner item
					rno = listSP.get(position);
					Toast.makeText(getApplicationContext(), "Selected "+rno, Toast.LENGTH_LONG).show();
					getImei();
				
					ivVehicleGo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							i=new Intent(Main_Menu.this,MapHome.class);
							i.putExtra("RegID", rid);
							i.putExtra("IMEINo", imeino);
							startActivity(i);
						}
					});

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			//Set Hour Step 1
			ArrayAdapter<String> setHourData = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, Hour);
			setHourData
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spMMHourHistory.setAdapter(setHourData);
			
			//Set Hour step 2
			spMMHourHistory.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View arg1, int position,
						long arg3) {
					// On selecting a spinner item
					PassHour = parent.getItemAtPosition(position).toString();
					
					// The handler reads imeino when clicked, so it uses the most recently selected
					// vehicle even if the hour was picked first.
					ivHistoryGo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							i=new Intent(Main_Menu.this,Route_Replay.class);
							i.putExtra("RegID", rid);
							i.putExtra("IMEINo", imeino);
							i.putExtra("Hour", PassHour);
							startActivity(i);
							
						}
					});
					
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			
		}

/**
 * Synchronous lookup of the IMEI for rno; the result is kept in imeino for both go buttons.
 */
public void getImei()
{
	WebService ws=new WebService();
	imeino=ws.FetchImei(rno);
}

		/**
		 * Each property of the SoapObject from FetchSpinnerData becomes one spinner entry as its
		 * toString() text. With zero properties the spinner is empty and no selection callback
		 * sets rno or imeino.
		 */
		public void SpinnerData() {
			WebService ws = new WebService();
			SoapObject resultsa = ws.FetchSpinnerData(rid);

			int i = resultsa.getPropertyCount();
			
			// A new list is built on each call, so earlier entries are discarded rather than
			// appended to.
			listSP = new ArrayList<String>();
			for (int k = 0; k < i; k++) {
				listSP.add(resultsa.getProperty(k).toString());
			}
        // Creating adapter for spinner
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                   android.R.layout.simple_spinner_item, listSP);
 
        // Drop down layout style - list view with radio button
       dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// attaching data adapter to spinner
		spMMVehice.setAdapter(dataAdapter);
		}

		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.main, menu);
	        return super.onCreateOptionsMenu(menu);
	    }
		
		 @Override
		 public boolean onOptionsItemSelected(MenuItem item) {
			 boolean ret = true;
			 
			 switch (item.getItemId()) {
			 case R.id.action_settings:
				 MainActivity.SaveSharedPreference sf = new MainActivity.SaveSharedPreference();

					// Blank username in the shared preference marks the user as logged out.
					sf.setUserName(context1, "");

					// finish() only marks this activity to close once the method returns, so the
					// Toast and the login start below still run.
					finish();

					Toast.makeText(getApplicationContext(),
							"Logout Successfull.", Toast.LENGTH_LONG).show();
					Intent logoutintent = new Intent(this, Login_Page.class);
					startActivity(logoutintent);
				 
	             break;
	             
	         default:
	             ret = super.onOptionsItemSelected(item);
	             break;
	         } 
	         
	         return ret;
			 }
		 
		 /**
		  * When neither the mobile nor the Wi-Fi network is connected, a
		  * dialog that cannot be cancelled is shown, and its OK closes this activity.
		  */
		 private boolean connectionAvailable() {
			    boolean connAvailable = false;
		        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		        if ((conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
		                ||
		                (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
		            connAvailable = true;
		        } else {

					AlertDialog.Builder
							alertDialogBuilder = new AlertDialog.Builder(
									context1);

					// set title
					alertDialogBuilder.setTitle("Message");

					// set dialog message
					alertDialogBuilder.setMessage(
							"Please Check Your Internet Connection and Try Again...!")
							.setCancelable(false)
							.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											finish();
									}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();

		        }
		        return connAvailable;
		    }
		 
		 @Override
				public void onBackPressed() {
					// Ends this activity before the default back handling runs.
					finish();
					super.onBackPressed();
				}
}
