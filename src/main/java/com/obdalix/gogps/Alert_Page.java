/*
 * Lets a signed-in user pick one of their vehicles and switch its over-speed and movement alerts
 * on or off through WebService calls. onCreate checks connectivity, reads the registration ID,
 * fills the spinner from the server and then attaches the selection listener. Choosing a vehicle
 * looks up its IMEI into imeino, which every later status, set and off call reads, and then syncs
 * both toggles from the server. Switching a toggle on opens a choice dialog whose OK sends the
 * setting; switching it off sends an off update, and a failure puts the toggle back.
 */
package com.obdalix.gogps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Alert_Page extends Activity
{
	Context context;
	View v;
	Spinner spAlert;
	DateFormat formatter;
	Date d;
	Boolean ts=false;
	int hh=1;
	static int sh;
	int zs;
	String sts="0",sts1="0",ets="0",etonf="0",etosd,etos,et,st,nowdate,starttime,endtime,message,RNo,rno,ms1,im,at,imeino,speed;
	String rid;
	Object response=null;
	ToggleButton tbOverSpeedAlert,tbIgnitionAlert;
	/**
	 * osa holds the speed picked in the over-speed dialog, and msa is set alongside zs in the
	 * movement dialog; both keep their last value from one dialog to the next.
	 */
	int ns,osa,msa;
	List<String> listSP;
	String FetchStatusID,FetchStatus,simNo,phoneNo,ph1;
	int oh;
	/**
	 * Used as the Context for the offline dialog and for clearing the saved user name at logout.
	 */
	final Context context1 = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_page);
		// Shows a dialog when offline but does not stop onCreate, so the web calls below still
		// run; the dialog's OK finishes the activity.
		connectionAvailable();
		
		// On Honeycomb and later, permitAll lifts StrictMode's main-thread network check, which
		// the synchronous WebService calls from onCreate and the UI listeners need.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) 
		{ StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		 StrictMode.setThreadPolicy(policy);
		}
		
		// Throws NullPointerException if the launching Intent carries no extras; a missing RegID
		// key gives null, which is then passed to FetchSpinnerData.
		rid=getIntent().getExtras().getString("RegID");

		spAlert=(Spinner)findViewById(R.id.spAlertPage);
		// Must run before SpinnerSelectedVehicle, because the listener indexes listSP by spinner
		// position.
		SpinnerData();
		
		tbOverSpeedAlert=(ToggleButton)findViewById(R.id.tbOverSpeedAlert);
		tbIgnitionAlert=(ToggleButton)findViewById(R.id.tbIgnitionAlert);
		SpinnerSelectedVehicle();		
	 }

	/**
	 * Sets the listener that drives the per-vehicle flow; the spinner also reports its initial
	 * selection, so the first vehicle is loaded without a tap.
	 */
	public void SpinnerSelectedVehicle()
		{
			spAlert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
					// The position maps straight into listSP, since the adapter shows that list in
					// order.
					rno=listSP.get(position);					
					Toast.makeText(getApplicationContext(), "Selected "+rno, Toast.LENGTH_LONG).show();
					// getImei must come first, because both checks read imeino for the newly
					// chosen vehicle.
					getImei();
					checkOverSpeedAlert();
					checkIgnitionAlert();
					// setOnClickListener replaces any earlier listener, so re-selecting a vehicle
					// does not stack handlers; the handlers read imeino when clicked and so act on
					// the current vehicle.
					tbOverSpeedAlert.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							// isChecked already reflects the click, so true means the user has
							// just switched the alert on.
							SwitchOnoffOVERSPEED(tbOverSpeedAlert.isChecked());
					}} );
					tbIgnitionAlert.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							SwitchOnoffIgnition(tbIgnitionAlert.isChecked());
					}} );
				}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
				{
				}
			});
		}
	//------------------------Over Speed alert dialog--------------
	public void showOverSpeedAlert(final View v)
	{
		// Labels are matched back to numbers by their text in the choice handler, so editing a
		// label here means editing the matching branch below.
		final CharSequence[] items={"Over 40","Over 50","Over 60","Over 70","Over 80","Over 90","Over 100","Over 110","Over 120"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Set a Speed OverSpeed Alert");
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// osa starts at 0, so OK with nothing picked reopens the dialog; after any earlier
				// pick osa keeps that value, and the check passes.
				if (osa<40)
				{
					Toast.makeText(getApplicationContext(),"Please select the speed.",Toast.LENGTH_LONG).show();
					showOverSpeedAlert(v);
				}
				else
					setOverSpeedAlert(osa);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				tbOverSpeedAlert.setChecked(false);
				dialog.cancel();
			}
		});
		// Always returning true consumes every key, not only Back; Back also unchecks the toggle,
		// as Cancel does.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				if (keyCode == KeyEvent.KEYCODE_BACK) 
				{
					dialog.dismiss();
					tbOverSpeedAlert.setChecked(false);
				 }
				return true;
			}
		});
		// No item starts selected (-1). Picking "Over 70", for example, sets osa to 70, and OK
		// then calls setOverSpeedAlert(70).
		builder.setSingleChoiceItems(items,-1, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if("Over 40".equals(items[which]))
					osa=40;
				else if("Over 50".equals(items[which]))
					osa=50;
				else if("Over 60".equals(items[which]))
					osa=60;
				else if("Over 70".equals(items[which]))
					osa=70;
				else if("Over 80".equals(items[which]))
					osa=80;
				else if("Over 90".equals(items[which]))
					osa=90;
				else if("Over 100".equals(items[which]))
					osa=100;
				else if("Over 110".equals(items[which]))
					osa=110;
				else if("Over 120".equals(items[which]))
					osa=120;
			}
		});
		builder.show();
	}
	
	public void showMovementAlert(final View v)
	{
		final CharSequence[] items={"1 Hour","2 Hour","3 Hour"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Set a Movement Alert");
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// zs only gates OK here, because setIgnitionAlert sends just the IMEI and not the
				// chosen hours.
				if (zs<1)
				{	Toast.makeText(getApplicationContext(),"Please select the hour.",Toast.LENGTH_LONG).show();
					showMovementAlert(v);}
				else
					setIgnitionAlert();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				tbIgnitionAlert.setChecked(false);
				dialog.cancel();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				if (keyCode == KeyEvent.KEYCODE_BACK) 
				{
					dialog.dismiss();
					tbIgnitionAlert.setChecked(false);
				}
				return true;
			}
		});
		builder.setSingleChoiceItems(items,-1, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Each choice sets zs to its hour count (1 to 3) and sets msa to 2.
				if("1 Hour".equals(items[which]))
				{
					zs=1;
					msa=2;
				}
				else if("2 Hour".equals(items[which]))
				{
					zs=2;
					msa=2;
				}
				else if("3 Hour".equals(items[which]))
				{
					zs=3;
					msa=2;
				}
			}
		});
		builder.show();
	}
	//------------------------Check OverSpeed On/Off--------------
	public void checkOverSpeedAlert()
	{
		WebService ws=new WebService();
		
		// The server status for imeino alone decides the toggle's state.
		if(!ws.getOverSpeedAlertStatus(imeino))
		{
			tbOverSpeedAlert.setChecked(false);
		}
		else 
		{
			tbOverSpeedAlert.setChecked(true);			
		}
	}
//------------------------Check Ignition On/Off--------------
	public void checkIgnitionAlert()
	{
		WebService ws=new WebService();
		
		if(!ws.getIgnitionAlertStatus(imeino))
		{
			tbIgnitionAlert.setChecked(false);
		}
		else 
		{
			tbIgnitionAlert.setChecked(true);			
		}
	}
//------------------------Update Data in OverSpeed--------------
	public void setOverSpeedAlert(int osa)
	{
		WebService ws=new WebService();	
		// On failure the toggle is unchecked, so it does not show an alert the server call
		// reported as not set.
		Boolean as=ws.setOverSpeedAlert(imeino,osa);
		if(as)
			Toast.makeText(getApplicationContext(), "Over "+osa+" Speed alert is set.", Toast.LENGTH_LONG).show();
		else 
		{
			Toast.makeText(getApplicationContext(), "Your OverSpeed alert is not set.", Toast.LENGTH_LONG).show();
			tbOverSpeedAlert.setChecked(false);
		}
	}	
//------------------------Update Data in Ignition--------------
	public void setIgnitionAlert()
	{		
		WebService ws=new WebService();	
		Boolean asd=ws.setIgnitionAlert(imeino);
		if(asd)
			Toast.makeText(getApplicationContext(), "Ignition alert is set.", Toast.LENGTH_LONG).show();
		else 
		{
			Toast.makeText(getApplicationContext(), "Your alert is not set.", Toast.LENGTH_LONG).show();
			tbIgnitionAlert.setChecked(false);
		}
	}
//-----------------------Over Speed On Off----------------------	
	public void SwitchOnoffOVERSPEED(boolean che)
	{
		if(che)
		{
			// show() returns at once, so the toggle is forced checked now; Cancel, Back or a
			// failed setOverSpeedAlert unchecks it later.
			showOverSpeedAlert(v);
			tbOverSpeedAlert.setChecked(true);
		}
		else
		{
			WebService ws=new WebService();
			// Turning off is sent at once, with no dialog; if the call returns false the toggle is
			// set back to on.
			Boolean as=ws.UpdateOverSpeedStatus(imeino);
			if(as)
			{
				tbOverSpeedAlert.setChecked(false);
				Toast.makeText(getApplicationContext(), "OverSpeed alert is Off.", Toast.LENGTH_LONG).show();
			}
			else
			{
				tbOverSpeedAlert.setChecked(true);
				Toast.makeText(getApplicationContext(), "OverSpeed alert is On.", Toast.LENGTH_LONG).show();
			}
		}
	}
//------------------------Movement Ignition On/Off----------------------	
	public void SwitchOnoffIgnition(boolean che)
	{
		if(che)
		{
			// This follows the same flow as SwitchOnoffOVERSPEED, with the dialog's result applied
			// later by setIgnitionAlert or by Cancel or Back unchecking the toggle.
			showMovementAlert(v);
			tbIgnitionAlert.setChecked(true);
		}
		else
		{
			WebService ws=new WebService();
			Boolean as=ws.UpdateIgnitionStatus(imeino);
			if(as)
			{
				tbIgnitionAlert.setChecked(false);
				Toast.makeText(getApplicationContext(), "MovementAlert is Off.", Toast.LENGTH_LONG).show();
			}
			else
			{
				tbIgnitionAlert.setChecked(true);
				Toast.makeText(getApplicationContext(), "MovementAlert is On.", Toast.LENGTH_LONG).show();
			}
		}
	}
//------------------------Get IMEI by Passing Reg No.--------------
	public void getImei()
	{
		WebService ws=new WebService();
		imeino=ws.FetchImei(rno);	
	}
//------------------------Fetch data in Spinner--------------
	public void SpinnerData() 
	{
		WebService ws=new WebService();
		// Each property of the SOAP result becomes one spinner entry through toString, in server
		// order; zero properties give an empty list.
		SoapObject result=ws.FetchSpinnerData(rid);
		
		int i=result.getPropertyCount();
		listSP=new ArrayList<String>();
		for(int j=0;j<i;j++)
		{
			listSP.add(result.getProperty(j).toString());	
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listSP);
		
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			
		spAlert.setAdapter(dataAdapter);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
			boolean f = true;
		switch (item.getItemId())
		{
		case R.id.action_settings:
			MainActivity.SaveSharedPreference sf=new MainActivity.SaveSharedPreference();
			// Clears the stored user name with an empty string, then closes this screen and opens
			// Login_Page.
			sf.setUserName(context1, "");
			finish();
			Toast.makeText(getApplicationContext(), "Logout Successfull.", Toast.LENGTH_LONG).show();
			Intent logoutintent = new Intent(this, Login_Page.class);
			startActivity(logoutintent);
			
			break;
		default:
			f = super.onOptionsItemSelected(item);
			break;
		}
		return f;
	} 	
	private boolean connectionAvailable() {
		boolean f = false;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online means either the mobile or the Wi-Fi network reports CONNECTED; each
		// getNetworkInfo result is null-checked before getState is called.
		if((connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
				(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
		{
			f=true;
		}
		else
		{
			// The dialog is not cancelable, so OK is the only way out, and OK finishes this
			// activity; the method still returns false at once, since show() does not block.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context1);
	 
			// set title
			alertDialogBuilder.setTitle("Message");
	 
			// set dialog message
			alertDialogBuilder
				.setMessage("Please Check Your Internet Connection and Try Again...!")
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// if this button is clicked, close
						// current activity
						finish();
					}
				  });
	 
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
	 
				// show it
				alertDialog.show();
		}
		return f;
	}
}
