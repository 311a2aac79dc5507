/*
 * Exercises live tracking in MapHome and route replay in Route_Replay against positions written
 * just before each test. Positions are placed relative to the present, because replay asks for the
 * last hours. Network fetches are real and awaited with waitFor; timed steps advance the main
 * looper's clock with idleFor or advanceUntil, so the speed of a replay step is tested without
 * real waiting.
 */
package com.obdalix.gogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TrackingTest extends ServiceHarness {
	/**
	 * The same date and time patterns the screens print, used to build the expected texts.
	 */
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	/**
	 * The replay map from the fragment in the Historymap slot.
	 */
	static GoogleMap historyMap(Route_Replay r) {
		return ((SupportMapFragment) r.getSupportFragmentManager().findFragmentById(R.id.Historymap)).getMap();
	}

	/**
	 * The drawable resource an ImageView shows, for checking icon swaps.
	 */
	static int icon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void liveTrackingFollowsEachNewPositionUntilBack() throws Exception {
		// Whole seconds, so the printed time compares exactly.
		LocalDateTime t = LocalDateTime.now().withNano(0).minusMinutes(5);
		position("111", t.minusMinutes(1), 21.1, 72.8, 30);
		position("111", t, 21.17, 72.83, 0);
		MapHome h = open(MapHome.class, "RegID", "R1", "IMEINo", "111");
		// Waits until the newer of the two positions, the one with speed 0, is shown.
		waitFor(() -> text(h, R.id.txtMHTime).equals("Time: " + t.format(TIME)));
		assertEquals("Ravi Patel ", text(h, R.id.Username));
		assertEquals("GJ01AA1111", text(h, R.id.txtVehicleRegNo));
		assertEquals("Date: " + t.format(DATE), text(h, R.id.txtDate));
		assertEquals("Speed: 0KmPH ", text(h, R.id.Bspeed));
		Marker m = h.Newpoint;
		assertTrue(m.isVisible());
		// Speed 0 gives the stop icon; the moving position later gives smb_pin.
		assertEquals(R.drawable.stop, m.getIconResource());

		LocalDateTime later = t.plusMinutes(2);
		position("111", later, 21.2, 72.84, 45);
		// Three seconds of clock let the screen's next poll start; waitFor then waits for its
		// fetch to land.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> m.getPosition().latitude == 21.2);
		assertEquals("Time: " + later.format(TIME), text(h, R.id.txtMHTime));
		assertEquals("Speed: 45KmPH ", text(h, R.id.Bspeed));
		assertEquals(R.drawable.smb_pin, m.getIconResource());
		List<Polyline> lines = h.map.getPolylines();
		// The newest polyline is red and joins the previous position to the new one, and the
		// camera follows the new position.
		Polyline segment = lines.get(lines.size() - 1);
		assertEquals(21.17, segment.getPoints().get(0).latitude, 0);
		assertEquals(21.2, segment.getPoints().get(1).latitude, 0);
		assertEquals(Color.RED, segment.getColor());
		assertEquals(21.2, h.map.getCameraPosition().target.latitude, 0);
		assertEquals(72.84, h.map.getCameraPosition().target.longitude, 0);

		// Each click moves the map type on, first to normal and then to terrain, and swaps the
		// button's icon.
		h.ivMapChange.performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, h.map.getMapType());
		assertEquals(R.drawable.hybrid, icon(h.ivMapChange));
		h.ivMapChange.performClick();
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, h.map.getMapType());
		assertEquals(R.drawable.terrin, icon(h.ivMapChange));

		// After Back, the sleep and idle let any fetch already running post its result, so what is
		// counted afterwards is settled.
		h.onBackPressed();
		assertTrue(h.isFinishing());
		Thread.sleep(300);
		idle();
		int drawn = lines.size();
		position("111", later.plusMinutes(1), 21.3, 72.85, 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Thread.sleep(300);
		idle();
		// Ten seconds of clock and a new position draw nothing more, so polling stopped.
		assertEquals(drawn, lines.size());
		assertEquals(21.2, m.getPosition().latitude, 0);
	}

	@Test
	public void liveTrackingStopsWhileTheScreenIsAwayAndGoesOnWhenItReturns() throws Exception {
		LocalDateTime t = LocalDateTime.now().withNano(0).minusMinutes(5);
		position("111", t, 21.17, 72.83, 0);
		Intent i = new Intent().putExtra("RegID", "R1").putExtra("IMEINo", "111");
		ActivityController<MapHome> c = Robolectric.buildActivity(MapHome.class, i).setup();
		// Waits until the marker is on the map before pausing, so the later comparison has a first
		// position.
		waitFor(() -> c.get().Newpoint != null && c.get().Newpoint.isVisible());
		// While paused, a new position and ten seconds of clock leave the marker in place; resume
		// brings polling back.
		c.pause();
		Thread.sleep(300);
		idle();
		position("111", t.plusMinutes(1), 21.2, 72.84, 45);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Thread.sleep(300);
		idle();
		assertEquals(21.17, c.get().Newpoint.getPosition().latitude, 0);
		c.resume();
		waitFor(() -> c.get().Newpoint.getPosition().latitude == 21.2);
	}

	/** The start of each distinct segment that the replay has drawn, in drawing order. */
	static List<Double> segmentStarts(GoogleMap map) {
		List<Double> starts = new ArrayList<Double>();
		for (Polyline p : map.getPolylines()) {
			double lat = p.getPoints().get(0).latitude;
			if (starts.isEmpty() || starts.get(starts.size() - 1) != lat)
				starts.add(lat);
		}
		return starts;
	}

	@Test
	public void routeReplayPlaysTheLastHoursInTimeOrderToTheEnd() throws Exception {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		// This position is three hours old, outside the two-hour window, so its speed 99 is never
		// shown.
		position("111", now.minusHours(3), 21.0, 72.7, 99);
		position("111", now.minusMinutes(90), 21.1, 72.8, 10);
		position("111", now.minusMinutes(60), 21.11, 72.81, 20);
		position("111", now.minusMinutes(53), 21.12, 72.82, 0);
		position("111", now.minusMinutes(10), 21.13, 72.83, 0);
		Route_Replay r = open(Route_Replay.class, "RegID", "R1", "IMEINo", "111", "Hour", "2");
		// The first position shown is the one from 90 minutes ago, the oldest in the window, so
		// the replay runs in time order.
		waitFor(() -> text(r, R.id.Bspeed).equals("Speed:  10 KmPH  "));
		assertEquals("Ravi Patel  ", text(r, R.id.Username));
		LocalDateTime first = now.minusMinutes(90);
		assertEquals("Date: " + first.format(DATE) + "  \nTime: " + first.format(TIME) + "  ", text(r, R.id.txtRRTime));
		advanceUntil(2000, () -> text(r, R.id.Bspeed).equals("Speed:  20 KmPH  "));
		advanceUntil(2000, () -> text(r, R.id.Bspeed).equals("Speed:  0 KmPH  "));
		advanceUntil(2000, () -> "Vehicle Reached..".equals(toast()));

		// Four positions in the window give three segments, and the last one ends at the newest
		// position.
		assertEquals(List.of(21.1, 21.11, 21.12), segmentStarts(historyMap(r)));
		List<Polyline> lines = historyMap(r).getPolylines();
		LatLng end = lines.get(lines.size() - 1).getPoints().get(1);
		assertEquals(21.13, end.latitude, 0);
		// a stop of 43 minutes keeps its marker as a stop sign; passed moving records are hidden
		assertEquals(R.drawable.new_stop_sign, r.h_Marker.get(1).getIconResource());
		assertTrue(r.h_Marker.get(1).isVisible());
		assertTrue(!r.h_Marker.get(3).isVisible());
	}

	@Test
	public void replayPausesPlaysAndCyclesItsSpeed() throws Exception {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		// Eight positions ten minutes apart, from 80 to 10 minutes ago, with speeds 10 to 17 and
		// latitudes 21.00 to 21.07.
		for (int k = 0; k < 8; k++)
			position("111", now.minusMinutes(80 - 10 * k), 21 + k / 100.0, 72.8, 10 + k);
		Route_Replay r = open(Route_Replay.class, "RegID", "R1", "IMEINo", "111", "Hour", "2");
		waitFor(() -> text(r, R.id.Bspeed).equals("Speed:  10 KmPH  "));

		// Pause swaps the icon to play, and five seconds of clock leave the speed at 10.
		r.ibtnPause.performClick();
		assertEquals(R.drawable.pls, icon(r.ibtnPause));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Speed:  10 KmPH  ", text(r, R.id.Bspeed));
		// The speed button does nothing but toast while paused, so its icon stays at 1x.
		r.ibtnSpeed1x.performClick();
		assertEquals("Click Play Button", toast());
		assertEquals(R.drawable.one, icon(r.ibtnSpeed1x));

		r.ibtnPause.performClick();
		assertEquals(R.drawable.pu, icon(r.ibtnPause));
		advanceUntil(2000, () -> text(r, R.id.Bspeed).equals("Speed:  11 KmPH  "));
		// Speeds cycle 2x, 4x, 8x and back to 1x; seven clicks from 1x end at 8x.
		int[] icons = { R.drawable.two, R.drawable.four, R.drawable.eight, R.drawable.one, R.drawable.two,
				R.drawable.four, R.drawable.eight };
		for (int expected : icons) {
			r.ibtnSpeed1x.performClick();
			assertEquals(expected, icon(r.ibtnSpeed1x));
		}
		// at 8x a step takes 100 ms: the five steps left end well within a second
		advanceUntil(800, () -> "Vehicle Reached..".equals(toast()));
	}

	@Test
	public void replayNeedsTwoPositions() throws Exception {
		position("111", LocalDateTime.now().minusMinutes(30), 21.1, 72.8, 10);
		Route_Replay r = open(Route_Replay.class, "RegID", "R1", "IMEINo", "111", "Hour", "2");
		// A single position gives no segment, so the screen toasts no data and draws nothing.
		waitFor(() -> "Error:rr03 No Data ".equals(toast()));
		assertTrue(historyMap(r).getPolylines().isEmpty());
	}
}
