/*
 * Checks how launch routes on the saved ID and how Login_Page signs in. The service call runs off
 * the main thread, so each result is awaited with waitFor, which sleeps and runs the main looper
 * until the condition holds or about ten seconds pass.
 */
package com.obdalix.gogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends ServiceHarness {

	@Test
	public void startOpensSignInWithoutASavedIdAndTheMainMenuWithOne() {
		// Robolectric gives each test fresh preferences, so this first launch finds no saved ID.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Login_Page.class.getName(), next(first).getComponent().getClassName());
		assertTrue(first.isFinishing());

		MainActivity.SaveSharedPreference.setUserName(RuntimeEnvironment.getApplication(), "R1");
		Intent i = next(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(Main_Menu.class.getName(), i.getComponent().getClassName());
		assertEquals("R1", i.getStringExtra("RegID"));
	}

	@Test
	public void signInSavesTheIdAndOpensTheMainMenu() throws Exception {
		Login_Page p = open(Login_Page.class);
		p.userNameET.setText("owner");
		p.passWordET.setText("secret1");
		p.b.performClick();
		waitFor(() -> p.isFinishing());
		Intent i = next(p);
		assertEquals(Main_Menu.class.getName(), i.getComponent().getClassName());
		assertEquals("R1", i.getStringExtra("RegID"));
		// The account's ID is saved, so the next launch skips sign-in.
		assertEquals("R1", MainActivity.SaveSharedPreference.getUserName(p));
	}

	@Test
	public void signInReportsEmptyFieldsAWrongPairAndAnUnreachableService() throws Exception {
		Login_Page p = open(Login_Page.class);
		// Empty fields are reported before any service call, so the status updates at once.
		p.b.performClick();
		assertEquals("Please Enter Username", p.statusTV.getText().toString());
		p.userNameET.setText("owner");
		p.b.performClick();
		assertEquals("Please Enter Password", p.statusTV.getText().toString());

		p.passWordET.setText("secret2");
		p.b.performClick();
		// A wrong password reaches the service, which returns no ID.
		waitFor(() -> p.statusTV.getText().toString().equals("Login Failed, try again"));

		// With the server stopped, the call throws; invokeLoginWS then sets Login_Page.errored,
		// which gives the other status text.
		server.stop(0);
		p.passWordET.setText("secret1");
		p.b.performClick();
		waitFor(() -> p.statusTV.getText().toString().equals("Error occured in invoking webservice"));
		assertNull(next(p));
		// A failed sign-in saves no ID and starts no screen.
		assertEquals("", MainActivity.SaveSharedPreference.getUserName(p));
	}
}
