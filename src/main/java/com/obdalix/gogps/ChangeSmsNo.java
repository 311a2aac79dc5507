/*
 * Lets a signed-in user replace the SMS number that the server stores for their registration ID.
 * onCreate checks connectivity, reads the RegID extra and relaxes StrictMode so the blocking
 * WebService calls can run on the UI thread. The button handler checks that all three fields hold
 * text. getSmsNo then fetches the stored number and compares it with the entered one before
 * UpdateSmsNo sends the new value. The options menu's settings item works as logout.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ChangeSmsNo extends Activity{
	EditText etCurrentSmsNo,etNewSmsNo,etConfirmNewSmsNo;
	Button btnUpdateSmsNo;
	Intent i;
	String etnp,etcp,etcnp,rid,sno,pass;
	Object response = null;
	final Context context1=this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_smsno);
		connectionAvailable();
		// RegID must be present in the launching intent, because it is the key for both the fetch
		// call and the update call.
		rid=getIntent().getExtras().getString("RegID");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    // With permitAll, the synchronous WebService calls made from the click handler may run
		    // on the main thread on Honeycomb and later instead of being rejected there.
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		etCurrentSmsNo=(EditText) findViewById(R.id.etCurrentSmsNo);
		etNewSmsNo=(EditText) findViewById(R.id.etNewSmsNo);
		etConfirmNewSmsNo=(EditText) findViewById(R.id.etConfirmNewSmsNo);
		
		btnUpdateSmsNo=(Button) findViewById(R.id.btnUpdateSmsNo);
		btnUpdateSmsNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 etcp=etCurrentSmsNo.getText().toString();
				 etnp=etNewSmsNo.getText().toString();
				 etcnp=etConfirmNewSmsNo.getText().toString();
				 // Only the first empty field gets an error marker, and the server is contacted
				 // only when all three fields hold text.
				 if(etCurrentSmsNo.getText().toString().isEmpty())
					 etCurrentSmsNo.setError("Enter Current SmsNo.");
				 else if(etNewSmsNo.getText().toString().isEmpty())
						etNewSmsNo.setError("Enter New SmsNo.");
				 else if(etConfirmNewSmsNo.getText().toString().isEmpty())
						etConfirmNewSmsNo.setError("Enter Confirm New SmsNo.");
				 else{
					 	getSmsNo();
					 	// clear runs after getSmsNo has read the fields, and it empties them
					 	// whatever the outcome, so a failed attempt also needs all three entries
					 	// typed again.
					 	clear();
				 }
			}
		});
		}
	public void clear() {
		etCurrentSmsNo.getText().clear();
		etNewSmsNo.getText().clear();
		etConfirmNewSmsNo.getText().clear();
	}
	public void getSmsNo(){
		WebService ws= new WebService();
		sno=ws.FetchSmsNo(rid);
		 // Matching uses exact string equality with the server value, so " 12345" does not match
		 // "12345". A mismatch here, or between the new and confirm fields, shows a toast and
		 // sends no update.
		 if(etCurrentSmsNo.getText().toString().equals(sno)){
			 if(etNewSmsNo.getText().toString().equals(etConfirmNewSmsNo.getText().toString())){
				 UpdateSmsNo();
			 }else
				 Toast.makeText(getApplicationContext(), "Enter Correct SmsNo.", Toast.LENGTH_LONG).show();
		 }else
			 	Toast.makeText(getApplicationContext(), "Current SmsNo is wrong.", Toast.LENGTH_LONG).show();
	}
		public void UpdateSmsNo(){
			WebService ws=new WebService();
			String smsno=etNewSmsNo.getText().toString();
			// A true result closes the screen after the toast. False leaves the activity open,
			// with its already cleared fields, for another try.
			boolean s=ws.UpdateSMSNo(smsno,rid);
			if(s){
				Toast.makeText(getApplicationContext(), "SmsNo Updated Successfully.", Toast.LENGTH_LONG).show();
				finish();
			}else{
				Toast.makeText(getApplicationContext(), "Please Try Again.", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			getMenuInflater().inflate(R.menu.main, menu);
			return super.onCreateOptionsMenu(menu);
		}//end onCreateOptionsMenu
		 /**
		  * The action_settings item acts as logout: it stores an empty user name through
		  * MainActivity.SaveSharedPreference, closes this screen and starts Login_Page.
		  */
		 public boolean onOptionsItemSelected(MenuItem item){
				switch(item.getItemId()){
				case R.id.action_settings:
					MainActivity.SaveSharedPreference sf= new MainActivity.SaveSharedPreference();
					sf.setUserName(context1,"");
					finish();
					Toast.makeText(getApplicationContext(), "Logout Successfull.", Toast.LENGTH_LONG).show();
					Intent logoutintent = new Intent(ChangeSmsNo.this,Login_Page.class);
					startActivity(logoutintent);
					return true;	
				default:
					return super.onOptionsItemSelected(item);
					}
		}
		 /**
		  * Treats the device as online when either the mobile or the Wi-Fi network reports
		  * CONNECTED. Otherwise it shows a non-cancelable dialog whose OK closes the activity.
		  * onCreate ignores the returned flag, so setup continues behind the dialog.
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
