/*
 * Signs the user in against the web service and, on success, remembers the registration ID and
 * opens the main menu. The button checks that both fields have text, copies them into fields and
 * starts AsyncCallWS. Its background step calls WebService.invokeLoginWS and only then reads the
 * static WebService.rid. onPostExecute, back on the UI thread, saves the ID, checks the device
 * count, and reports any failure in statusTV.
 */
package com.obdalix.gogps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Login_Page extends Activity {
	EditText userNameET, passWordET;
	TextView statusTV;
	String editTextUsername,editTextPassword,reid;
	Button b;
	boolean loginStatus;
	
	/**
	 * Static, so every instance shares it. onPostExecute resets it after reporting each result, so
	 * an error does not carry into the next attempt.
	 */
	static boolean errored = false;
	private ProgressDialog pDialog;
	final Context context1 = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		connectionAvailable();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    // permitAll covers the WebService.getDevice call that onPostExecute makes on the main
		    // thread.
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		userNameET = (EditText) findViewById(R.id.etUsername);
		passWordET = (EditText) findViewById(R.id.etPassword);
		statusTV = (TextView) findViewById(R.id.tvLoading);
		b = (Button) findViewById(R.id.btnSignIn);//Login Button
		clear();
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					// An empty username is reported first, and the password is checked only when a
					// username is present.
					if (userNameET.getText().length() == 0
							|| userNameET.getText().toString() == "") {
						
							statusTV.setText("Please Enter Username");
						} else {
							if (passWordET.getText().length() == 0
									|| passWordET.getText().toString() == "") {
								statusTV.setText("Please Enter Password");
							} else {
								
									editTextUsername = userNameET.getText().toString();
									editTextPassword = passWordET.getText().toString();
									statusTV.setText("");
									AsyncCallWS task = new AsyncCallWS();
									task.execute();
							}
					}
			}
		});
	
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	public void clear() {	
		userNameET.getText().clear();
		passWordET.getText().clear();
	}
	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
	

		@Override
		protected Void doInBackground(String... params) {
			// Runs off the UI thread. loginStatus and reid are fields so that onPostExecute can
			// read them after this method returns.
			loginStatus = WebService.invokeLoginWS(editTextUsername,editTextPassword);
			reid=WebService.rid;
			return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {
			// pDialog is created in onPreExecute, which always runs before this method, so it is
			// not null here.
			if (pDialog.isShowing())
				pDialog.dismiss();
			if (!(errored)) {
				if (loginStatus){
					MainActivity.SaveSharedPreference sf= new MainActivity.SaveSharedPreference();
					sf.setUserName(context1,reid);
					// If login succeeds but getDevice returns 0 or less, the ID is still saved,
					// but the screen stays open and shows no message.
					if(WebService.getDevice(reid)>0){
					
						Intent intObj = new Intent(Login_Page.this, Main_Menu.class);
						intObj.putExtra("RegID", reid);
					startActivity(intObj);
					finish();
					}
				}
				else {
					statusTV.setText("Login Failed, try again");
				}
			} else {
				statusTV.setText("Error occured in invoking webservice");
			}
			errored = false;
		}
		@Override
		protected void onPreExecute() {
			// The dialog is non-cancelable, so the user cannot start a second attempt until
			// onPostExecute dismisses it.
			pDialog = new ProgressDialog(Login_Page.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}
	/**
	 * Online means mobile or Wi-Fi reports CONNECTED. Otherwise the dialog's OK closes the login
	 * screen; onCreate ignores the result.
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
