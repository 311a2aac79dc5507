/*
 * Drives every screen reachable from the main menu through three behaviours they all share: the
 * Logout menu entry, starting on Wi-Fi with no mobile network, and the offline warning; Login_Page
 * joins only the two network tests. Each screen is opened by openWithExtras with one set of
 * extras, so a screen that needs an account, a vehicle or an hour finds it. ServiceHarness has
 * already started the local tracking service and pointed WebService.URL at it before each test.
 */
package com.obdalix.gogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class EveryScreenTest extends ServiceHarness {
	/**
	 * The nine screens whose options menu is checked for Logout; the network tests copy this list
	 * and add Login_Page.
	 */
	static final List<Class<? extends Activity>> MENU_SCREENS = List.of(Main_Menu.class, MapHome.class,
			Route_Replay.class, Setting_Page.class, Alert_Page.class, ChangePassword.class, ChangeSmsNo.class,
			Lock_Engine.class, Report_Page.class);

	/**
	 * R1 is the account in the harness data, 111 its first active vehicle and 2 a replay window in
	 * hours; every screen gets all three extras.
	 */
	static Activity openWithExtras(Class<? extends Activity> screen) {
		return open(screen, "RegID", "R1", "IMEINo", "111", "Hour", "2");
	}

	@Test
	public void logoutFromEveryScreenLeadsToSignInAtTheNextStart() {
		Context app = RuntimeEnvironment.getApplication();
		for (Class<? extends Activity> screen : MENU_SCREENS) {
			// The ID is saved again on each pass because the previous screen's logout cleared it;
			// without this, the later check of MainActivity would pass even if logout did nothing.
			MainActivity.SaveSharedPreference.setUserName(app, "R1");
			Activity a = openWithExtras(screen);
			RoboMenu menu = new RoboMenu(a);
			// The menu is inflated by hand into a RoboMenu so the test can find the Logout item
			// and pass it back to onOptionsItemSelected.
			a.onCreateOptionsMenu(menu);
			MenuItem logout = menu.findItem(R.id.action_settings);
			assertEquals("Logout", logout.getTitle().toString());
			a.onOptionsItemSelected(logout);
			// The screen's class name is the message, so a failure says which screen did not
			// finish.
			assertTrue(screen.getName(), a.isFinishing());
			assertEquals(Login_Page.class.getName(), next(a).getComponent().getClassName());
			assertEquals("Logout Successfull.", toast());

			// A fresh launch must route to sign-in, which happens only when the saved ID reads
			// back as "", so this proves logout cleared it.
			Activity start = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(Login_Page.class.getName(), next(start).getComponent().getClassName());
		}
	}

	static final String OFFLINE = "Please Check Your Internet Connection and Try Again...!";

	/**
	 * A warning counts only while it is still showing and carries the offline text; a dismissed
	 * dialog or any other message does not.
	 */
	static boolean warned(AlertDialog d) {
		return d.isShowing() && OFFLINE.equals(shadowOf(d).getMessage().toString());
	}

	@Test
	public void everyScreenOpensOnWifiWithoutAMobileRadio() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null entry for the mobile type models a device without a mobile radio, so a screen
		// passes only if it judges the connection by the connected Wi-Fi entry.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		List<Class<? extends Activity>> screens = new ArrayList<Class<? extends Activity>>(MENU_SCREENS);
		screens.add(Login_Page.class);
		for (Class<? extends Activity> screen : screens) {
			Activity a = openWithExtras(screen);
			// The screen must stay open and show no offline warning for the whole list of dialogs
			// shown so far.
			assertFalse(screen.getName(), a.isFinishing());
			for (Dialog d : ShadowDialog.getShownDialogs())
				assertFalse(screen.getName(), d instanceof AlertDialog && warned((AlertDialog) d));
		}
	}

	@Test
	public void everyScreenWarnsWhenOfflineAndClosesOnOk() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is reported disconnected, and every screen is expected to show the offline
		// warning.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
		List<Class<? extends Activity>> screens = new ArrayList<Class<? extends Activity>>(MENU_SCREENS);
		screens.add(Login_Page.class);
		for (Class<? extends Activity> screen : screens) {
			Activity a = openWithExtras(screen);
			// If no shown dialog is the warning, this stays null and press throws, failing the
			// test for that screen.
			AlertDialog warning = null;
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && warned((AlertDialog) d))
					warning = (AlertDialog) d;
			// OK on the warning must finish the screen, checked right after the press runs the
			// looper.
			press(warning, DialogInterface.BUTTON_POSITIVE);
			assertTrue(screen.getName(), a.isFinishing());
		}
	}
}
