/*
 * The launcher. With no saved registration ID it opens Login_Page; with one it opens Main_Menu
 * with the ID as the "RegID" extra. Either way it finishes, so Back does not return here.
 */
package com.obdalix.gogps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String rid = SaveSharedPreference.getUserName(this);
		Intent i;
		if (rid.length() == 0) {
			i = new Intent(this, Login_Page.class);
		} else {
			i = new Intent(this, Main_Menu.class);
			i.putExtra("RegID", rid);
		}
		startActivity(i);
		finish();
	}

	/**
	 * Keeps the signed-in registration ID in the default shared preferences; "" marks the user as
	 * logged out.
	 */
	public static class SaveSharedPreference {
		static final String PREF_USER_NAME = "username";

		public static void setUserName(Context ctx, String userName) {
			PreferenceManager.getDefaultSharedPreferences(ctx).edit()
					.putString(PREF_USER_NAME, userName).commit();
		}

		public static String getUserName(Context ctx) {
			return PreferenceManager.getDefaultSharedPreferences(ctx).getString(PREF_USER_NAME, "");
		}
	}
}
