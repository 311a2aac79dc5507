/*
 * Acts as the settings hub for the account id passed in the "RegID" extra: four image tiles each
 * open another screen and forward the same RegID. onCreate first checks connectivity, loosens
 * StrictMode, then wires the tiles. The options menu offers logout back to the login screen.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class Setting_Page extends Activity {
	ImageView ivAlert, ivChangePass, ivChageSmsNo, ivLockPage;
	String rid;
	/**
	 * Shared by all four tile listeners and replaced on each tap.
	 */
	Intent i;
	final Context context1 = this;
	String imeino;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_page);

		/** to check if Device is connect to Internet ************/
		connectionAvailable();

		// Permits network and disk work on the main thread for the screens' synchronous calls.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The starting Intent must carry extras; RegID is passed on unchanged to every screen
		// opened below.
		rid = getIntent().getExtras().getString("RegID");
		ivAlert = (ImageView) findViewById(R.id.tvAlert);
		ivChangePass = (ImageView) findViewById(R.id.tvChangePass);
		ivChageSmsNo = (ImageView) findViewById(R.id.tvChageSmsNo);
		ivLockPage = (ImageView) findViewById(R.id.tvLockEngine);

		ivChangePass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tile starts its screen on top of this one without finishing it, so Back
				// returns here.
				i = new Intent(Setting_Page.this, ChangePassword.class);
				i.putExtra("RegID", rid);
				startActivity(i);
			}
		});

		ivAlert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i = new Intent(Setting_Page.this, Alert_Page.class);
				i.putExtra("RegID", rid);
				startActivity(i);
			}
		});

		ivLockPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i = new Intent(Setting_Page.this, Lock_Engine.class);
				i.putExtra("RegID", rid);
				startActivity(i);
			}
		});

		ivChageSmsNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i = new Intent(Setting_Page.this, ChangeSmsNo.class);
				i.putExtra("RegID", rid);
				startActivity(i);
			}
		});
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
			// screen.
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

	/********************************
	 * Check Mobile Data Connectivity or Wifi Connectivity
	 *******************************/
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

			// The dialog cannot be cancelled, so the only exit is OK, which finishes this screen.
			alertDialogBuilder
					.setMessage(
							"Please Check Your Internet Connection and Try Again...!")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									Setting_Page.this.finish();
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();

		}
		return haveConnectionStatus;

	}
}
