/*
 * Runs Report_Page's three reports against one tracked day for vehicle 111, checking the grid
 * cells, the distance heading and the no-data toasts. track() writes six positions before each
 * test, and report() picks the report, the vehicle and both dates in the order the screen needs
 * before OK is pressed.
 */
package com.obdalix.gogps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ReportTest extends ServiceHarness {

	@Before
	public void track() throws Exception {
		LocalDateTime day = LocalDateTime.of(2026, 3, 10, 8, 0);
		// Five positions on one day at 08:00, 08:10, 08:20, 08:30 and 09:00 with speeds 0, 50, 70,
		// 0 and 30, running along the equator from longitude 0 to 90, plus one the next day that
		// no single-day report should include.
		position("111", day, 0, 0, 0);
		position("111", day.plusMinutes(10), 0, 45, 50);
		position("111", day.plusMinutes(20), 0, 90, 70);
		position("111", day.plusMinutes(30), 0, 90, 0);
		position("111", day.plusMinutes(60), 0, 90, 30);
		position("111", day.plusDays(1), 10, 90, 90);
	}

	/** Checks the report's radio button, and picks the vehicle and the days. */
	static Report_Page report(int type, int fromDay, int toDay) {
		Report_Page r = open(Report_Page.class, "RegID", "R1");
		r.rgReports.getChildAt(type).performClick();
		// Only the over-speed report (index 1) asks for a vehicle through a dialog; item 2 is
		// picked and confirmed.
		if (type == 1) {
			shadowOf(dialog()).clickOnItem(2);
			press(dialog(), DialogInterface.BUTTON_POSITIVE);
		}
		pickDate(r.btnStart, 2026, 3, fromDay);
		pickDate(r.btnEnd, 2026, 3, toDay);
		r.btnok.performClick();
		return r;
	}

	/**
	 * Reads the adapter's items in order, so each row's cells follow one another.
	 */
	static List<Object> grid(Report_Page r) {
		ListAdapter a = r.gv.getAdapter();
		List<Object> cells = new ArrayList<Object>();
		for (int k = 0; k < a.getCount(); k++)
			cells.add(a.getItem(k));
		return cells;
	}

	@Test
	public void movementReportListsEachStretchOfMovement() {
		Report_Page r = report(0, 10, 10);
		assertEquals("03/10/2026", r.btnStart.getText().toString());
		// Zero speeds split the day into two stretches, 08:10 to 08:20 and the single moving
		// record at 09:00; the later stretch comes first with SrNo 2.
		assertEquals(List.of("2", "03/10/2026", "09:00:00", "09:00:00", "1", "03/10/2026", "08:10:00", "08:20:00"),
				grid(r));
		assertEquals(View.VISIBLE, r.gv.getVisibility());
	}

	@Test
	public void overSpeedReportListsThePositionsAboveTheChosenSpeed() {
		Report_Page r = report(1, 10, 10);
		// Of the moving speeds 50, 70 and 30, only the 70 at 08:20 is above the speed the dialog
		// gives.
		assertEquals(List.of("1", "03/10/2026", "08:20:00", "70"), grid(r));
	}

	@Test
	public void distanceReportAddsUpTheLegs() {
		Report_Page r = report(2, 10, 10);
		// from (0, 0) to (0, 90): a quarter of the equator
		assertEquals("Total Distance : 10018.75   Km", r.txtHeading.getText().toString());
		// The distance report shows its total in the heading and hides the grid.
		assertEquals(View.INVISIBLE, r.gv.getVisibility());

		// a day without records hides the heading; the next report with data shows it again
		for (int day : new int[] { 12, 10 }) {
			pickDate(r.btnStart, 2026, 3, day);
			pickDate(r.btnEnd, 2026, 3, day);
			r.btnok.performClick();
		}
		assertEquals(View.VISIBLE, r.txtHeading.getVisibility());
		assertEquals("Total Distance : 10018.75   Km", r.txtHeading.getText().toString());
	}

	@Test
	public void reportsSayNoDataForDaysWithoutRecords() {
		// Each report type has its own error code in its no-data toast.
		report(0, 12, 12);
		assertEquals("Error:rp03 No Data", toast());
		report(1, 12, 12);
		assertEquals("Error:rp02 No Data..", toast());
		Report_Page r = report(2, 12, 12);
		assertEquals("Error:rp01 No Data", toast());
		assertEquals(View.INVISIBLE, r.txtHeading.getVisibility());
	}
}
