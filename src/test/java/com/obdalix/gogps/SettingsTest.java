/*
 * Covers the settings screens: the tiles of Setting_Page, the two alert toggles, the password and
 * SMS-number forms, and the engine lock. After each change that goes through the service, the test
 * opens a fresh screen, so the state it reads back comes from the service's data files rather than
 * from the old screen's widgets. The engine-lock tests also read the text message the phone sends,
 * through Robolectric's SmsManager shadow.
 */
package com.obdalix.gogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.SmsManager;
import android.widget.EditText;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

public class SettingsTest extends ServiceHarness {

	/**
	 * Sets each field to the text at the same index; texts needs at least as many entries as
	 * fields.
	 */
	static void fill(EditText[] fields, String... texts) {
		for (int k = 0; k < fields.length; k++)
			fields[k].setText(texts[k]);
	}

	@Test
	public void settingsTilesOpenTheirScreensForTheAccount() {
		Setting_Page s = open(Setting_Page.class, "RegID", "R1");
		// Each tile is paired with the screen it must open; every one must carry RegID R1.
		Object[][] tiles = { { s.ivChangePass, ChangePassword.class }, { s.ivAlert, Alert_Page.class },
				{ s.ivLockPage, Lock_Engine.class }, { s.ivChageSmsNo, ChangeSmsNo.class } };
		for (Object[] tile : tiles) {
			((android.view.View) tile[0]).performClick();
			MainMenuTest.assertOpens((Class<?>) tile[1], next(s), "RegID", "R1");
		}
	}

	/** Switches the alert on through its dialog, choosing the item. */
	static void switchOn(android.widget.ToggleButton toggle, int item) {
		// Clicking an unchecked toggle opens a choice dialog; picking the item and pressing OK
		// asks the service to set the alert.
		toggle.performClick();
		AlertDialog d = dialog();
		shadowOf(d).clickOnItem(item);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void alertsShowTheServiceStateAndSwitchOnAndOff() {
		Alert_Page a = open(Alert_Page.class, "RegID", "R1");
		// Vehicle 111's row has both alert columns at 0, so both toggles start unchecked.
		assertFalse(a.tbOverSpeedAlert.isChecked());
		assertFalse(a.tbIgnitionAlert.isChecked());
		// Item 2 of the speed list is the 60 limit, as the toast confirms.
		switchOn(a.tbOverSpeedAlert, 2);
		assertEquals("Over 60 Speed alert is set.", toast());
		switchOn(a.tbIgnitionAlert, 1);
		assertEquals("Ignition alert is set.", toast());

		// A fresh screen reads both alerts as on, so the service stored them.
		Alert_Page again = open(Alert_Page.class, "RegID", "R1");
		assertTrue(again.tbOverSpeedAlert.isChecked());
		assertTrue(again.tbIgnitionAlert.isChecked());
		// Clicking a checked toggle switches the alert off at once, with no dialog.
		again.tbOverSpeedAlert.performClick();
		assertEquals("OverSpeed alert is Off.", toast());
		again.tbIgnitionAlert.performClick();
		assertEquals("MovementAlert is Off.", toast());

		Alert_Page last = open(Alert_Page.class, "RegID", "R1");
		assertFalse(last.tbOverSpeedAlert.isChecked());
		assertFalse(last.tbIgnitionAlert.isChecked());
	}

	@Test
	public void alertAsksAgainUntilASpeedOrHourIsChosen() {
		Alert_Page a = open(Alert_Page.class, "RegID", "R1");
		a.tbOverSpeedAlert.performClick();
		AlertDialog first = dialog();
		// OK with nothing chosen toasts and opens a new dialog, a different object from the first,
		// instead of setting the alert.
		press(first, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Please select the speed.", toast());
		assertNotSame(first, dialog());
		// Cancel then leaves the toggle unchecked.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.tbOverSpeedAlert.isChecked());

		a.tbIgnitionAlert.performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Please select the hour.", toast());
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.tbIgnitionAlert.isChecked());
		// A fresh screen confirms that no ignition alert was stored.
		assertFalse(open(Alert_Page.class, "RegID", "R1").tbIgnitionAlert.isChecked());
	}

	@Test
	public void changePasswordStoresTheNewPassword() {
		ChangePassword c = open(ChangePassword.class, "RegID", "R1");
		EditText[] fields = { c.etCurrentPassword, c.etNewPassword, c.etConfirmNewPassword };
		// The current password matches the account's row in accounts.csv, and both new fields
		// agree, so the update is stored and the screen closes.
		fill(fields, "secret1", "secret2", "secret2");
		c.btnUpdatePassword.performClick();
		assertEquals("Password Updated Successfully.", toast());
		assertTrue(c.isFinishing());

		ChangePassword again = open(ChangePassword.class, "RegID", "R1");
		fields = new EditText[] { again.etCurrentPassword, again.etNewPassword, again.etConfirmNewPassword };
		// The old password is now refused, which proves the service stored the new one.
		fill(fields, "secret1", "secret3", "secret3");
		again.btnUpdatePassword.performClick();
		assertEquals("Current Password is wrong.", toast());
		// The current password is right but the new and confirm fields differ, so nothing is sent
		// and the screen stays open.
		fill(fields, "secret2", "secret3", "secret4");
		again.btnUpdatePassword.performClick();
		assertEquals("Enter Correct Password.", toast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void changePasswordMarksTheFirstEmptyField() {
		ChangePassword c = open(ChangePassword.class, "RegID", "R1");
		// The fields are checked in order, and only the first empty one gets its error.
		c.btnUpdatePassword.performClick();
		assertEquals("Enter Current Password.", c.etCurrentPassword.getError().toString());
		c.etCurrentPassword.setText("secret1");
		c.btnUpdatePassword.performClick();
		assertEquals("Enter New Password.", c.etNewPassword.getError().toString());
		c.etNewPassword.setText("secret2");
		c.btnUpdatePassword.performClick();
		assertEquals("Enter Confirm New Password.", c.etConfirmNewPassword.getError().toString());
		assertFalse(c.isFinishing());
	}

	@Test
	public void changeSmsNoStoresTheNewNumber() {
		ChangeSmsNo c = open(ChangeSmsNo.class, "RegID", "R1");
		EditText[] fields = { c.etCurrentSmsNo, c.etNewSmsNo, c.etConfirmNewSmsNo };
		// The current number matches the SMS number in the account's row of accounts.csv.
		fill(fields, "9800011111", "9800022222", "9800022222");
		c.btnUpdateSmsNo.performClick();
		assertEquals("SmsNo Updated Successfully.", toast());
		assertTrue(c.isFinishing());

		ChangeSmsNo again = open(ChangeSmsNo.class, "RegID", "R1");
		fields = new EditText[] { again.etCurrentSmsNo, again.etNewSmsNo, again.etConfirmNewSmsNo };
		fill(fields, "9800011111", "9800033333", "9800033333");
		again.btnUpdateSmsNo.performClick();
		assertEquals("Current SmsNo is wrong.", toast());
		fill(fields, "9800022222", "9800033333", "9800044444");
		again.btnUpdateSmsNo.performClick();
		assertEquals("Enter Correct SmsNo.", toast());
		// Clicking again without refilling gets the current-number error.
		again.btnUpdateSmsNo.performClick();
		assertEquals("Enter Current SmsNo.", again.etCurrentSmsNo.getError().toString());
	}

	/**
	 * Reads the last message sent through the default SmsManager and checks its destination and
	 * text.
	 */
	static void assertSms(String to, String text) {
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(to, sms.getDestinationAddress());
		assertEquals(text, sms.getText());
	}

	@Test
	public void engineLockSendsTheRelayCommandsAndFollowsTheLockState() {
		Lock_Engine l = open(Lock_Engine.class, "RegID", "R1");
		// Vehicle 111's lock column is 0, so only the stop-engine button is enabled.
		assertTrue(l.btnALertoff.isEnabled());
		assertFalse(l.btnALerton.isEnabled());
		l.btnALertoff.performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// Confirming sends RELAY# 1 to the tracking unit's SIM number, the fourth column of
		// vehicle 111's row, and swaps which button is enabled.
		assertSms("9900011111", "RELAY# 1");
		assertFalse(l.btnALertoff.isEnabled());
		assertTrue(l.btnALerton.isEnabled());

		Lock_Engine again = open(Lock_Engine.class, "RegID", "R1");
		// A fresh screen reads the stored lock state, so start is enabled.
		assertTrue(again.btnALerton.isEnabled());
		again.btnALerton.performClick();
		assertSms("9900011111", "RELAY# 0");
		assertEquals("Your Engine Start.", toast());
		assertTrue(again.btnALertoff.isEnabled());
		// Starting the engine clears the lock at the service, so a new screen disables start
		// again.
		assertFalse(open(Lock_Engine.class, "RegID", "R1").btnALerton.isEnabled());
	}

	@Test
	public void engineStopSendsNoSmsWhenTheServerRefusesTheLock() throws Exception {
		Lock_Engine l = open(Lock_Engine.class, "RegID", "R1");
		// the service can no longer store the vehicles, so it refuses the lock
		Files.delete(data.resolve("vehicles.csv"));
		// A directory in place of the file makes the service's write fail, so setLockEngine comes
		// back false.
		Files.createDirectory(data.resolve("vehicles.csv"));
		l.btnALertoff.performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// With the lock refused, no message is sent and both buttons keep their state.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals("Youe Enigine is Start.", toast());
		assertTrue(l.btnALertoff.isEnabled());
		assertFalse(l.btnALerton.isEnabled());
	}
}
