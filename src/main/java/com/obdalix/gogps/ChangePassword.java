/*
 * Changes the signed-in user's password through WebService, keyed by the registration ID passed in
 * as RegID. Pressing the button checks the three fields in order and marks only the first empty
 * one. When all are filled, getPass fetches the stored password and compares it with the
 * current-password field; if new and confirm match, UpdatePass sends the new password and finishes
 * on success. The show-password box switches all three fields between hidden and visible text.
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
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

public class ChangePassword extends Activity
{
	EditText etCurrentPassword,etNewPassword,etConfirmNewPassword;
	Button btnUpdatePassword;
	CheckBox cbSP;
	String pasw,etnp,etcp,etcnp;
	Intent i;
	String rid;
	Object response=null;
	final Context context1 = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		// The dialog appears when offline but onCreate continues; its OK finishes the activity.
		connectionAvailable();
		// Throws NullPointerException when the Intent has no extras; rid keys both the password
		// fetch and the update.
		rid=getIntent().getExtras().getString("RegID");
		
		// permitAll lets the synchronous WebService calls in the click handler run on the main
		// thread on Honeycomb and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) 
		{ StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		 StrictMode.setThreadPolicy(policy);
		}
		
		etCurrentPassword=(EditText)findViewById(R.id.etCurrentPassword);
		etNewPassword=(EditText)findViewById(R.id.etNewPassword);
		etConfirmNewPassword=(EditText)findViewById(R.id.etConfirmNewPassword);
		btnUpdatePassword=(Button)findViewById(R.id.btnUpdatePassword);
		cbSP=(CheckBox)findViewById(R.id.cbShowPassword);		

		cbSP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(cbSP.isChecked())
				{
					// The visible-password variation keeps the text class but shows the
					// characters; the else branch restores the masked variation.
					etCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					etConfirmNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{			
					etCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					etConfirmNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				etcp=etCurrentPassword.getText().toString();
				etnp=etNewPassword.getText().toString();
				etcnp=etConfirmNewPassword.getText().toString();
				
				// Only the first empty field gets an error, so a user with two blank fields sees
				// one message at a time.
				if (etCurrentPassword.getText().toString().isEmpty())
				{
					etCurrentPassword.setError("Enter Current Password.");
				}
				else if (etNewPassword.getText().toString().isEmpty())
				{
					etNewPassword.setError("Enter New Password.");
				}
				else if (etConfirmNewPassword.getText().toString().isEmpty())
				{
					etConfirmNewPassword.setError("Enter Confirm New Password.");
				}
				else
				{
					// clear() runs after getPass returns, whatever the outcome, so the fields are
					// read before they are emptied; after a wrong password the user retypes all
					// three.
					getPass();					
					clear();					
				}			
			}
		});		
	}
	public void getPass()
	{
		WebService ws=new WebService();
		pasw=ws.FetchPass(rid);
		
		// A plain string comparison; a null fetch result never equals the typed text, which is
		// non-empty by this point.
		if(etCurrentPassword.getText().toString().equals(pasw))
		{
			// For example, a new password "abc1" with confirm "abc2" differs, so only the toast
			// shows and nothing is sent.
			if(etNewPassword.getText().toString().equals(etConfirmNewPassword.getText().toString()))
			{
				UpdatePass();
			}
			else			
				Toast.makeText(getApplicationContext(), "Enter Correct Password.",Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Current Password is wrong.",Toast.LENGTH_LONG).show();
		}
	}
	
	public void UpdatePass()
	{
		WebService ws=new WebService();
		
		String pass=etNewPassword.getText().toString();
		 
		// On success finish() closes this screen; on failure the screen stays, and its fields are
		// then emptied by clear().
		boolean p=ws.UpdatePassword(pass,rid);
		if(p)
		{
			Toast.makeText(getApplicationContext(), "Password Updated Successfully." ,Toast.LENGTH_LONG).show();
			finish();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please Try Again.",Toast.LENGTH_LONG).show();
		}
	}
	
	public void clear()
	{
		etCurrentPassword.getText().clear();
		etNewPassword.getText().clear();
		etConfirmNewPassword.getText().clear();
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
			// Logout empties the saved user name, finishes, and opens Login_Page; returning true
			// marks the item as handled.
			MainActivity.SaveSharedPreference sf=new MainActivity.SaveSharedPreference();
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
		// Either the mobile or the Wi-Fi network in the CONNECTED state counts as online.
		if((connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
				(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
		{
			f=true;
		}
		else
		{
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
