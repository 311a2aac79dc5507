/*
 * Shows vehicle reports for the account whose id arrives in the "RegID" extra: movement,
 * over-speed and total distance. onCreate fills the vehicle spinner from the web service. Checking
 * a report type in the radio group enables the spinner, the date buttons and the OK button.
 * Choosing a vehicle sets rno, getImei turns it into imeino, and the date pickers set sds and sde.
 * The OK handler passes these shared fields to one of three loaders, which call WebService
 * synchronously and write rows into the grid or a total into the heading; an options-menu item
 * logs the user out.
 */
package com.obdalix.gogps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.Time;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Report_Page extends Activity  {
	/**
	 * latt1 and long1 hold the previous track point while the distance report sums legs;
	 * getDistanceReportData declares locals with the same names, so these fields are shadowed
	 * there.
	 */
	double latt1 = 0.0D, long1 = 0.0D, Distance, distanceInMeters,distKM;
	/**
	 * Over-speed threshold sent with the over-speed request; the choice dialog sets it, and it
	 * keeps its previous value (0 at first) if no item is picked.
	 */
	int sped;
   double rounded2 = 0.0D;
	CharSequence strDateStart = null;
	CharSequence strDateEnd = null;
	int pos;
	int pos1;
	String rid;
	GridView gv;
	Button btnok, btnStart, btnEnd;
	RadioGroup rgReports;
	RadioButton rbOverSpeedReport, rbDistanceReport;
	Spinner sp;
	/**
	 * rno is the registration number selected in the spinner and imeino the value fetched for it;
	 * sds and sde are the chosen start and end dates in MM/dd/yyyy.
	 */
	String rno, enddate, startdate, imeino, bikeno;
	String sds, sde, asd;
	private int mYear, mMonth, mDay;
	Object response = null;
	/**
	 * Kept so dialog builders and the logout preference call can use the activity as a Context
	 * from inside anonymous listeners.
	 */
	final Context context1 = this;
	SimpleDateFormat format1;
	Calendar c;
	ArrayAdapter<String> adapter;
	List<String> list,listSP;
	View v;
	TextView txtlableto, txtHeading;
	double ttl;
	ArrayList<LatLng> points = null;
	String RegID;
	/**
	 * Running sum in kilometres, reset at the start of each distance report.
	 */
	double totalDistance = 0;

	@SuppressLint("RtlHardcoded")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_page);
		// Shows a blocking dialog when neither network is connected; the returned flag is not used
		// here, so setup continues behind the dialog.
		connectionAvailable();

		// Permitting everything on the main thread lets the synchronous WebService calls in this
		// class run inside click handlers without a StrictMode network violation.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// getExtras() is dereferenced directly, so the starting Intent must carry extras; RegID
		// decides which vehicles the spinner lists.
		rid = getIntent().getExtras().getString("RegID");
		btnok = (Button) findViewById(R.id.btnOk);
		btnStart = (Button) findViewById(R.id.btnStartDateTime);
		btnEnd = (Button) findViewById(R.id.btnEndDateTime);
		gv = (GridView) findViewById(R.id.gridView1);
		rgReports = (RadioGroup) findViewById(R.id.radioGroup1);
		rbOverSpeedReport = (RadioButton) findViewById(R.id.rgbDWOverSpeedReport);
		rbDistanceReport = (RadioButton) findViewById(R.id.rgbDistanceReport);
		sp = (Spinner) findViewById(R.id.SpVehicle);
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		// Today's date, read once; both date pickers always open on it rather than on a date
		// chosen earlier.
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// All inputs stay disabled until a report type is checked in the radio group.
		sp.setEnabled(false);
		btnok.setEnabled(false);
		btnStart.setEnabled(false);
		btnEnd.setEnabled(false);
		// Both calls block on the web service, and the spinner adapter is set before getImei runs.
		SpinnerData();
		getImei();
		

		/*******************************Start Date****************************************************/
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dateDlg = new DatePickerDialog(Report_Page.this,new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Time chosenDate = new Time();
								// The picker's monthOfYear is zero-based, as Time.set expects, so
								// no adjustment is needed; toMillis(true) ignores daylight saving
								// in the conversion.
								chosenDate.set(dayOfMonth, monthOfYear, year);
								long dtDob = chosenDate.toMillis(true);
								// Month first, two digits each, then a four-digit year; the same
								// text becomes sds, the start date sent with every report request.
								strDateStart = android.text.format.DateFormat
										.format("MM/dd/yyyy", dtDob);
								btnStart.setText(strDateStart);
								sds = strDateStart.toString();

							}
						}, mYear, mMonth, mDay);

				dateDlg.show();

			}
		});

		btnEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog EnddateDlg = new DatePickerDialog(Report_Page.this,new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Time chosenDate = new Time();
								chosenDate.set(dayOfMonth, monthOfYear, year);
								long dtDob = chosenDate.toMillis(true);
								strDateEnd = android.text.format.DateFormat
										.format("MM/dd/yyyy", dtDob);
								btnEnd.setText(strDateEnd);
								// sde is the end-date counterpart of sds and goes with every
								// report request.
								sde = strDateEnd.toString();
							}
						}, mYear, mMonth, mDay);
				EnddateDlg.show();
			}
		});
		
		/************************RadioButton Check Condition**********************************************/

		rgReports
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// pos is the checked button's position among the group's children, so the
						// case numbers follow the layout order of the radio buttons.
						pos = rgReports.indexOfChild(findViewById(checkedId));
						pos1 = rgReports.indexOfChild(findViewById(rgReports.getCheckedRadioButtonId()));

						switch (pos) {

						case 0: // MovementReport

							sp.setEnabled(true);
							btnStart.setEnabled(true);
							btnEnd.setEnabled(true);
							btnok.setEnabled(true);
							break;

						case 1: // Over Speed Report
							// Choosing over-speed opens the threshold dialog at once, so sped can
							// be set before OK is pressed.
							showOverSpeedAlert(v);
							sp.setEnabled(true);
							btnStart.setEnabled(true);
							btnEnd.setEnabled(true);
							btnok.setEnabled(true);
							break;

						case 2: // Distance Report

							sp.setEnabled(true);
							btnStart.setEnabled(true);
							btnEnd.setEnabled(true);
							btnok.setEnabled(true);
							break;
						default:
							break;
						}
					}
				});
		
		/*****************************Spinner Item Selected***************************/

		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				 getImei();
				// listSP is the list the spinner adapter was built on, so the position indexes it
				// directly.
				rno = listSP.get(position);
				Toast.makeText(getApplicationContext(),
						"Selected " + rno, Toast.LENGTH_LONG).show();
				
				// Refreshes imeino for the new registration number; every report branch of the OK
				// handler also calls getImei before loading.
				getImei();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		/***************************Button Action to call different methods*************************/

		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch follows which radio button is checked, not pos; any state other than
				// over-speed or distance falls through to the movement report.
				if (rbOverSpeedReport.isChecked()) {
					getImei();
					OverSpeedData();
					txtHeading.setTextColor(Color.BLACK);
					txtHeading.setGravity(Gravity.LEFT);
					txtHeading.setTextSize(14);
					txtHeading
							.setText("       SrNo        |        Date        |        Time         |    Speed");

				} else if (rbDistanceReport.isChecked()) {
					getImei();
					// The distance loader writes its own heading text and style, so no column
					// header is set here.
					getDistanceReportData();

				} else {
					getImei();
					MovementDataReport();
					txtHeading.setTextColor(Color.BLACK);
					txtHeading.setGravity(Gravity.LEFT);
					txtHeading.setTextSize(14);
					txtHeading
							.setText("       SrNo        |     Date     |     StartTime     |     EndTime");
				}

			}

		});
	}

	/**********************************OverSpeed Alert for Speed Selection***************************/
	
	public void showOverSpeedAlert(View v) {
		// The click handler below matches these labels by text, so changing a label needs the
		// matching equals check changed as well.
		final CharSequence[] items = { "Over 40", "Over 50", "Over 60",
				"Over 70", "Over 80", "Over 90", "Over 100", "Over 110",
				"Over 120" };

		AlertDialog.Builder builder = new AlertDialog.Builder(Report_Page.this);
		builder.setTitle("OverSpeed Report");

		// OK only closes the dialog; the threshold is already stored when an item is tapped.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				return;
			}

		});
		// -1 means no item is pre-checked each time the dialog opens.
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						if ("Over 40".equals(items[item])) {
							sped = 40;
							Toast.makeText(getApplicationContext(),
									"Over 40 SpeedAlert Report...!",
									Toast.LENGTH_LONG).show();
						} else if ("Over 50".equals(items[item])) {
							sped = 50;
							Toast.makeText(getApplicationContext(),
									"Over 50 SpeedAlert Report...!",
									Toast.LENGTH_LONG).show();
						} else if ("Over 60".equals(items[item])) {
							sped = 60;
							Toast.makeText(getApplicationContext(),
									"Over 60 SpeedAlert Report...!",
									Toast.LENGTH_LONG).show();
						} else if ("Over 70".equals(items[item])) {
							sped = 70;
							Toast.makeText(getApplicationContext(),
									"Over 70 SpeedAlert Report...!",
									Toast.LENGTH_LONG).show();
						} else if ("Over 80".equals(items[item])) {
							sped = 80;
							Toast.makeText(getApplicationContext(),
									"Over 80 SpeedAlert Report...!",
									Toast.LENGTH_LONG).show();
						} else if ("Over 90".equals(items[item])) {
							sped = 90;
							Toast.makeText(getApplicationContext(),
									"Over 90 SpeedAlert Report...!",
									Toast.LENGTH_LONG).show();
						} else if ("Over 100".equals(items[item])) {
							sped = 100;
							Toast.makeText(getApplicationContext(),
									"Over 100 SpeedAlert Report...!",
									Toast.LENGTH_LONG).show();
						} else if ("Over 110".equals(items[item])) {
							sped = 110;
							Toast.makeText(getApplicationContext(),
									"Over 110 SpeedAlert Report...!",
									Toast.LENGTH_LONG).show();
						} else if ("Over 120".equals(items[item])) {
							sped = 120;
							Toast.makeText(getApplicationContext(),
									"Over 120 SpeedAlert Report...!",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		builder.show();			
	}
	
	/***********************************To Get Vehicle Registration No. in IMEI NO*****************************/
	
	public void getImei() {
		WebService ws = new WebService();
		// imeino becomes whatever FetchImei returns for the current rno; all three report loaders
		// send imeino.
		imeino = ws.FetchImei(rno);
	}
	
	/***********************************To get Registration no. List in Spinner************************************/

	public void SpinnerData() {
		WebService ws = new WebService();
		SoapObject result = ws.FetchSpinnerData(rid);
		// Each property of the result becomes one spinner entry, in the order returned.
		int i = result.getPropertyCount(); // no. of records in list
		listSP = new ArrayList<String>(i);
		for (int j = 0; j < i; j++) {
			listSP.add(result.getProperty(j).toString());

		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listSP);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(dataAdapter);
	}
	
	/****************************To get Distance Travelled By vehicle in duration*************************/

	public void getDistanceReportData() {
		
		// The local latt1 and long1 shadow the fields, so each report starts its chain of legs
		// afresh.
		totalDistance = 0; double  latt1=0.0d,long1=0.0d;
		WebService ws = new WebService();
		SoapObject result = ws.getDistanceReport(imeino, sds, sde);
		if (result != null) {
			// This report hides the grid; only the heading shows the total.
			gv.setVisibility(View.INVISIBLE);
			txtHeading.setVisibility(View.VISIBLE);
			int i = result.getPropertyCount();
			ArrayList<String> disdata = new ArrayList<String>(i);
			
			points = new ArrayList<LatLng>();
		
			for (int j = 0; j < i; j++) {

				SoapObject s1 = (SoapObject) result.getProperty(j);
				// Each record must carry at least four properties; indexes 1 and 2 are parsed as
				// latitude and longitude, and Double.valueOf throws on text that is not a number.
				String q = s1.getProperty(0).toString();
				String q1 = s1.getProperty(1).toString();
				String q2 = s1.getProperty(2).toString();
				String q3 = s1.getProperty(3).toString();
			
				disdata.add(0, q);
				disdata.add(1, q1);
				disdata.add(2, q2);
				disdata.add(3, q3);
			
		
					double lslat= Double.valueOf(q1);
					double lslon= Double.valueOf(q2);				
					points.add(new LatLng(lslat,lslon));
				
				 // the first point only sets the starting position; later points add the leg from the previous one
				 if (j == 0) {
						 latt1 = lslat;
						 long1 = lslon;

						  // Measuring a point against itself gives dLat and dLng of 0, so the
						  // first record adds 0 km and totalDistance stays 0 after it.
						  Distance= newcalculateDistance(latt1, long1, lslat, lslon);
						 
						 totalDistance = totalDistance + Distance;
						} else {
							
						 Distance= newcalculateDistance(latt1, long1, lslat, lslon);
						 
						 totalDistance = totalDistance + Distance;
						 // The previous point moves forward only after the leg is added, so each
						 // leg runs from record j-1 to record j.
						 latt1 = lslat;
						 long1 = lslon;
						 
						} 
		
				}
			// At most two decimals and no trailing zeros: 12.5 prints as "12.5" and 3.14159 as
			// "3.14".
			DecimalFormat df1 = new DecimalFormat("####.##"); 
			String hh = df1.format(totalDistance);
			txtHeading.setText("Total Distance : " + hh+"   Km");
			txtHeading.setTypeface(null, Typeface.BOLD);
			txtHeading.setTextColor(Color.parseColor("#212121"));
			txtHeading.setGravity(Gravity.CENTER);
			txtHeading.setTextAppearance(this,
					android.R.style.TextAppearance_Medium);
			
		} else {
		
			gv.setVisibility(View.INVISIBLE);
			// Each loader sets the heading back to visible when it has data.
			txtHeading.setVisibility(View.INVISIBLE);
			Toast.makeText(getApplicationContext(), "Error:rp01 No Data",
					Toast.LENGTH_LONG).show();

		}

	}

	/*********************************************************************************************************************/

	private double newcalculateDistance(double initialLat, double initialLong,
            double finalLat, double finalLong){
    // The result comes out in the unit of this radius, kilometres, which the heading labels Km.
    double earthRadius = 6378.137; //KM
    double dLat = this.toRadians(finalLat-initialLat);
    double dLng = this.toRadians(finalLong-initialLong);
    
    // The term under sqrt combines the latitude gap with the longitude gap weighted by the cosines
    // of both latitudes; Math.min caps it at 1, the top of asin's domain.
    double angularDistance = 2  * Math.asin(Math.min(1,Math.sqrt(Math.sin(dLat/2) * Math.sin(dLat/2) + 
            Math.cos(Math.toRadians(initialLat)) * Math.cos(Math.toRadians(finalLat)) * 
            Math.sin(dLng/2) * Math.sin(dLng/2)))); 

    double dist = earthRadius * angularDistance;
    
  return dist;
   
}

	 public double toRadians(double degrees){
        // Same conversion as Math.toRadians, which the formula above also uses for the latitudes.
        return degrees * (Math.PI/180);
}


	/*********************************OverSpeed Data*********************************************/
	
	public void OverSpeedData() {
		WebService ws = new WebService();
		// sped, sds, sde and imeino all come from fields set earlier by the dialog, the date
		// pickers and getImei.
		SoapObject result = ws.getOverSpeedData(sped, sds, sde, imeino);
		if (result == null) {

			Toast.makeText(getApplicationContext(), "Error:rp02 No Data..",
					Toast.LENGTH_LONG).show();

			gv.setVisibility(View.INVISIBLE);
			txtHeading.setVisibility(View.INVISIBLE);

		} else {

			gv.setVisibility(View.VISIBLE);
			txtHeading.setVisibility(View.VISIBLE);
			// Each record's four fields are inserted at positions 0 to 3, ahead of earlier
			// records, so the grid lists the last returned record first.
			int i = result.getPropertyCount();
			ArrayList<String> rdover = new ArrayList<String>(i);

			for (int j = 0; j < i; j++) {

				SoapObject r1 = (SoapObject) result.getProperty(j);

				String v = r1.getProperty(0).toString();
				String v1 = r1.getProperty(1).toString();
				String v2 = r1.getProperty(2).toString();
				String v3 = r1.getProperty(3).toString();
				rdover.add(0, v);
				rdover.add(1, v1);
				rdover.add(2, v2);
				rdover.add(3, v3);

				// The adapter is rebuilt on every pass; the one set on the last pass holds every
				// record.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1, rdover);
				gv.setAdapter(adapter);
				
			}

		}

	}

	public void MovementDataReport() {

		WebService ws = new WebService();
		// The argument order here is start date, IMEI, end date, unlike the other two requests.
		SoapObject result = ws.MovementReport(sds, imeino, sde);

		if (result == null) {
			gv.setVisibility(View.INVISIBLE);
			txtHeading.setVisibility(View.INVISIBLE);
			Toast.makeText(getApplicationContext(), "Error:rp03 No Data",
					Toast.LENGTH_LONG).show();

		} else {

			gv.setVisibility(View.VISIBLE);
			txtHeading.setVisibility(View.VISIBLE);
			int i = result.getPropertyCount();
			ArrayList<String> MovementData = new ArrayList<String>(i);
			for (int j = 0; j < i; j++) {

				SoapObject s1 = (SoapObject) result.getProperty(j);
				String q = s1.getProperty(0).toString();
				String q1 = s1.getProperty(1).toString();
				String q2 = s1.getProperty(2).toString();
				String q3 = s1.getProperty(3).toString();
				// As in the over-speed report, each record's four fields go ahead of earlier ones,
				// so the last returned record shows first.
				MovementData.add(0, q);
				MovementData.add(1, q1);
				MovementData.add(2, q2);
				MovementData.add(3, q3);

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1, MovementData);
				gv.setAdapter(adapter);
				

			}

		}
		
	}

	/********************************Check Mobile Data Connectivity or Wifi Connectivity*******************************/
	private boolean connectionAvailable() {
		boolean haveConnectionStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either the mobile or the Wi-Fi connection being connected
		// counts as online.
		if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
				|| (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {

			haveConnectionStatus = true;

		} else {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					context1);

			alertDialogBuilder.setTitle("Message");

			// The dialog cannot be cancelled, so the only way out is OK, which finishes the
			// activity.
			alertDialogBuilder
					.setMessage(
							"Please Check Your Internet Connection and Try Again...!")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									Report_Page.this.finish();
							
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();

		}
		return haveConnectionStatus;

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

			// Logout overwrites the stored user name, closes this screen and opens the login
			// screen; the toast still shows after finish because it uses the application context.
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
}
