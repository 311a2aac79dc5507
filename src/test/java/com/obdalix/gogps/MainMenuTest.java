/*
 * Checks Main_Menu's vehicle and hour pickers, the intents its tiles start, and the path from the
 * deactivated-vehicle prompt to Deactivated_List. Account R1 has three vehicles in the harness
 * data, two marked active, so the picker offers two and the deactivated list shows one.
 */
package com.obdalix.gogps;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainMenuTest extends ServiceHarness {

	/**
	 * Compares the started screen's class, then each name, value pair of extras; SettingsTest
	 * reuses it.
	 */
	static void assertOpens(Class<?> screen, Intent i, String... extras) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
		for (int k = 0; k < extras.length; k += 2)
			assertEquals(extras[k + 1], i.getStringExtra(extras[k]));
	}

	@Test
	public void mainMenuOpensTrackingReplaySettingsAndReportsForTheChosenVehicle() {
		Main_Menu m = open(Main_Menu.class, "RegID", "R1");
		// Only the two vehicles whose fifth column is 1 appear; the third, marked 0, is left out.
		assertEquals(2, m.spMMVehice.getCount());
		assertEquals("GJ01BB2222", m.spMMVehice.getItemAtPosition(1));
		assertEquals(View.INVISIBLE, m.spMMVehice.getVisibility());

		m.ibVehicleTracking.performClick();
		assertEquals(View.VISIBLE, m.spMMVehice.getVisibility());
		assertEquals(View.VISIBLE, m.ivVehicleGo.getVisibility());
		assertEquals(View.INVISIBLE, m.spMMHourHistory.getVisibility());
		// Position 1 is the second active vehicle, whose IMEI 222 must arrive as IMEINo; idle lets
		// the selection listener run before Go is pressed.
		m.spMMVehice.setSelection(1);
		idle();
		m.ivVehicleGo.performClick();
		assertOpens(MapHome.class, next(m), "RegID", "R1", "IMEINo", "222");

		m.ibRouteReplay.performClick();
		assertEquals(View.VISIBLE, m.spMMHourHistory.getVisibility());
		assertEquals(View.INVISIBLE, m.ivVehicleGo.getVisibility());
		// Hour position 2 must give "6" as the Hour extra, and the vehicle chosen for tracking
		// carries over to the replay.
		m.spMMHourHistory.setSelection(2);
		idle();
		m.ivHistoryGo.performClick();
		assertOpens(Route_Replay.class, next(m), "RegID", "R1", "IMEINo", "222", "Hour", "6");

		m.ibSettings.performClick();
		assertOpens(Setting_Page.class, next(m), "RegID", "R1");
		// Opening settings hides the hour picker again.
		assertEquals(View.INVISIBLE, m.spMMHourHistory.getVisibility());
		m.ibReports.performClick();
		assertOpens(Report_Page.class, next(m), "RegID", "R1");
	}

	@Test
	public void deactivatedVehiclesAreAnnouncedAndListed() {
		Main_Menu m = open(Main_Menu.class, "RegID", "R1");
		// The prompt appears as the menu opens; its negative button is the one that opens the
		// list.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent i = next(m);
		assertOpens(Deactivated_List.class, i, "RegID", "R1");

		// The intent Main_Menu started is fed to Deactivated_List so it gets the same RegID.
		Deactivated_List list = Robolectric.buildActivity(Deactivated_List.class, i).setup().get();
		ListView lv = list.lvDeactivate_List;
		assertEquals(1, lv.getCount());
		assertEquals("GJ01ZZ9999", lv.getItemAtPosition(0));
	}
}
