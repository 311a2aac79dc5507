/*
 * Lets the user stop or restart a vehicle's engine by sending an SMS to the tracking unit, while
 * keeping a server-side lock flag in step. onCreate loads the vehicle list for the RegID into the
 * spinner. Choosing a vehicle sets rno, looks up its IMEI, and reads the lock status to decide
 * which of the two buttons is enabled. The stop path asks for confirmation, records the lock on
 * the server, looks up the unit's SIM number and sends RELAY# 1. The start path sends RELAY# 0 and
 * clears the lock. rno, imeino and simNo are shared fields, filled in that order.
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
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Lock_Engine extends Activity{
	Spinner spAlert;
	View v;
	String rid;
	String rno;
	List<String> listSP;
	Button btnALertoff,btnALerton;
	String simNo;
	SmsManager smsManager;
	String etonf="0";
	Context context;
	String RNo;
	String imeino;
	Object response=null;
	final Context context1=this;
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_engine);
	connectionAvailable();
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    // permitAll lets the blocking WebService calls made by this screen run on the main
		    // thread.
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
	rid= getIntent().getExtras().getString("RegID");
	spAlert=(Spinner)findViewById(R.id.spAlertPage);
	// SpinnerData fills listSP, which the selection listener indexes by spinner position, so it
	// has to run before SpinnerSelectedVehicle.
	SpinnerData();
	
	btnALertoff=(Button)findViewById(R.id.btnALertoff);
	btnALerton=(Button)findViewById(R.id.btnALerton);
	SpinnerSelectedVehicle();
	}
public void getsimNumber() {
	WebService ws=new WebService();
	// Depends on imeino, which getImei sets for the selected vehicle. The result is the number the
	// relay SMS is addressed to.
	simNo=ws.FetchSIMNo(imeino);
	}
	public void SpinnerSelectedVehicle(){
		spAlert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				rno=listSP.get(position);
				Toast.makeText(getApplicationContext(), "Selected "+rno, Toast.LENGTH_LONG).show();
				// getImei must come before checkLockEngineStatus, because the lock-status query
				// is keyed by imeino.
				getImei();
				checkLockEngineStatus();
				// Both click listeners are replaced on every selection. They read imeino and simNo
				// from fields at click time, so they act on the latest selection.
				btnALertoff.setOnClickListener(new View.OnClickListener() {
									@Override
					public void onClick(View v) {
						EngineOff(v);
					}
				});
				btnALerton.setOnClickListener(new View.OnClickListener() {
					
			
					@Override
					public void onClick(View v) {
						SwitchOnEngine();
					}
				});
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	public void EngineOff(View v){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Confirm Engine Stop");
		alertDialog.setMessage("Are you sure you want to stop your Engine?");
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try{
					// Order matters: the server lock is set first, and when the server refuses it
					// nothing more is done; then the SIM number is fetched, then the SMS goes out.
					// Any exception along the way jumps to the catch, shows "SMS Sent Fail." and
					// skips the button changes below.
					if(!setLockEngine())
						return;
					getsimNumber();
					String msg="RELAY# 1";
					smsManager=SmsManager.getDefault();
					smsManager.sendTextMessage(simNo, null, msg, null, null);
					Toast.makeText(getApplicationContext(), "Your Engine Stop.", Toast.LENGTH_SHORT).show();
					// After a stop, only the start button stays usable.
					btnALertoff.setEnabled(false);
					btnALerton.setEnabled(true);
				}
				catch(Exception e){
					Toast.makeText(getApplicationContext(), "SMS Sent Fail.", Toast.LENGTH_LONG).show();
				}
			}
		});
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				// Returning true consumes every key while the dialog is open, so only BACK has an
				// effect: it closes the dialog and re-enables the stop button.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
			        dialog.dismiss();
			        btnALertoff.setEnabled(true);
			        btnALerton.setEnabled(false);
			    }
		        return true;
		    }
		});
		alertDialog.show();
	}
	public void checkLockEngineStatus() {
		WebService ws=new WebService();
		boolean as=ws.getLockEngineStatus(imeino);
		// false means the engine is not locked, so only stop is offered; true offers only start.
		if(as==false){
			btnALertoff.setEnabled(true);
			btnALerton.setEnabled(false);
		}else {
			btnALertoff.setEnabled(false);
			btnALerton.setEnabled(true);
		}
	}
	public boolean setLockEngine(){
		WebService ws= new WebService();
		Boolean as = ws.setLockEngine(imeino);
		// On false, the buttons are reset to the unlocked state and the toast reports the engine
		// as running.
		if(as)
		{
			Toast.makeText(getApplicationContext(), "Your Engine is Stop.", Toast.LENGTH_LONG).show();
		}else
		{
			btnALertoff.setEnabled(true);
			btnALerton.setEnabled(false);
			Toast.makeText(getApplicationContext(), "Youe Enigine is Start.", Toast.LENGTH_LONG).show();
		}
		return as;
	}
	public void SwitchOnEngine(){
		WebService ws=new WebService();
		getsimNumber();
		smsManager=SmsManager.getDefault();
		String mesg="RELAY# 0";
		// The SMS is sent before the server flag is updated. If UpdateLockEngineStatus then
		// returns false, the buttons stay in the locked state.
		smsManager.sendTextMessage(simNo, null, mesg, null, null);
		
		Boolean as = ws.UpdateLockEngineStatus(imeino);
		if(as)
		{
			btnALertoff.setEnabled(true);
			btnALerton.setEnabled(false);
			Toast.makeText(getApplicationContext(), "Your Engine Start.", Toast.LENGTH_LONG).show();
		}
		else{
			btnALertoff.setEnabled(false);
			btnALerton.setEnabled(true);
			Toast.makeText(getApplicationContext(), "Your Engine is Stop.", Toast.LENGTH_LONG).show();
		}
	}
	public void getImei() {
		WebService ws=new WebService();
		imeino=ws.FetchImei(rno);
		
	}

	//SPINNER VALUE DISPLAY
	public void SpinnerData() {
		WebService ws=new WebService();
		SoapObject result = ws.FetchSpinnerData(rid);
		int i=result.getPropertyCount();
		listSP = new ArrayList<String>();
			for(int a=0;a<i;a++){
		
				// Each SOAP property's string form becomes one spinner entry in the same order, so
				// a selected position maps back to its vehicle in listSP.
				listSP.add(result.getProperty(a).toString());
				

			}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listSP);
		
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAlert.setAdapter(dataAdapter); 

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
        
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		// Logout: an empty user name is saved, this screen closes and Login_Page starts.
		case R.id.action_settings:
			MainActivity.SaveSharedPreference sf= new MainActivity.SaveSharedPreference();
			sf.setUserName(context1,"");
			finish();
			Toast.makeText(getApplicationContext(), "Logout Successfull.", Toast.LENGTH_LONG).show();
			Intent logoutintent = new Intent(Lock_Engine.this,Login_Page.class);
			startActivity(logoutintent);
			return true;	
		default:
			return super.onOptionsItemSelected(item);
			}
	}
	/**
	 * Same connectivity check as the other screens: either mobile or Wi-Fi must be CONNECTED,
	 * otherwise a blocking dialog offers only an OK that closes the activity.
	 */
	private boolean connectionAvailable()
	 {
			boolean connected = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
					|| (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
				connected = true;
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context1);
	 			
				alertDialogBuilder.setTitle("Message");
					alertDialogBuilder
						.setMessage("Please Check Your Internet Connection and Try Again...!")
						.setCancelable(false)
						.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								finish();
							}
						  });
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
			}
			
			return connected;
		}
}
