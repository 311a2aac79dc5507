package com.obdalix.gogps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trackingservice.TrackingService;

/** Starts the stand-in tracking service on a free loopback port with data that the tests make. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceHarness {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HttpServer server;
	Path data;

	@Before
	public void startService() throws IOException {
		data = folder.getRoot().toPath();
		Files.write(data.resolve("accounts.csv"), List.of("owner,secret1,R1,Ravi Patel,9800011111"));
		Files.write(data.resolve("vehicles.csv"), List.of("R1,GJ01AA1111,111,9900011111,1,0,0,0",
				"R1,GJ01BB2222,222,9900022222,1,80,1,1", "R1,GJ01ZZ9999,999,9900099999,0,0,0,0"));
		Files.write(data.resolve("positions.csv"), List.of());
		server = TrackingService.start(0, data);
		WebService.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/TrackingService.asmx";
	}

	@After
	public void stopService() {
		server.stop(0);
	}

	/** A tracking unit's report, appended to the positions log. */
	void position(String imei, LocalDateTime time, double lat, double lon, int speed) throws IOException {
		String line = imei + "," + time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "," + lat + ","
				+ lon + "," + speed + "\n";
		Files.write(data.resolve("positions.csv"), line.getBytes(), StandardOpenOption.APPEND);
	}

	/** Opens the screen with extras given as name, value pairs, as the screen before it does. */
	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent i = new Intent();
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		T a = Robolectric.buildActivity(screen, i).setup().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, without moving the clock, until the background work gives the condition. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int k = 0; k < 400 && !condition.getAsBoolean(); k++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Moves the clock in steps of 10 ms until the condition holds, at most the given time. */
	static void advanceUntil(long maxMillis, BooleanSupplier condition) {
		for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 10)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(condition.getAsBoolean());
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		idle();
	}

	/** Picks the day in the date picker that the button opens. */
	static void pickDate(TextView button, int year, int month, int day) {
		button.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, day);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}
}
