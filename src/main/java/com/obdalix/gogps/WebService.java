/*
 * The one client of the tracking web service. Each member makes one SOAP 1.1 call through ksoap2,
 * named like the member, with the member's arguments as parameters, and turns the result into what
 * the screens read. A call that fails gives "", false, 0 or null, except the lists that the screens
 * read with no null check, which come back empty.
 */
package com.obdalix.gogps;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService {
	/** The service's address, on this machine's loopback; tests point it at their own server. */
	static String URL = "http://127.0.0.1:8095/TrackingService.asmx";
	private static final String NAMESPACE = "http://tempuri.org/";

	/** The registration ID of the account that the last invokeLoginWS signed in. */
	static String rid;

	/** One position of a vehicle; dur is how long, in whole minutes, it stayed there. */
	public static class marker {
		public double lat, lon;
		public int speed;
		public String date, time, dur;
	}

	/** Calls the operation with its parameters given as name, value pairs and returns its result. */
	private static Object call(String method, Object... params) throws Exception {
		SoapObject request = new SoapObject(NAMESPACE, method);
		for (int i = 0; i < params.length; i += 2)
			request.addProperty((String) params[i], params[i + 1]);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		new HttpTransportSE(URL).call(NAMESPACE + method, envelope);
		return envelope.getResponse();
	}

	private static String text(String method, Object... params) {
		try {
			Object result = call(method, params);
			return result == null ? "" : result.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean flag(String method, Object... params) {
		return Boolean.parseBoolean(text(method, params));
	}

	/** A list result; empty, never null, when there is none or the call fails. */
	private static SoapObject list(String method, Object... params) {
		try {
			Object result = call(method, params);
			if (result instanceof SoapObject)
				return (SoapObject) result;
		} catch (Exception e) {
		}
		return new SoapObject(NAMESPACE, method);
	}

	/** A report's records; null when there is none. */
	private static SoapObject records(String method, Object... params) {
		SoapObject result = list(method, params);
		return result.getPropertyCount() == 0 ? null : result;
	}

	/** lat, lon, speed, date, time, dur, in that order. */
	private static marker toMarker(SoapObject r) {
		marker m = new marker();
		m.lat = Double.parseDouble(r.getProperty(0).toString());
		m.lon = Double.parseDouble(r.getProperty(1).toString());
		m.speed = Integer.parseInt(r.getProperty(2).toString());
		m.date = r.getProperty(3).toString();
		m.time = r.getProperty(4).toString();
		m.dur = r.getProperty(5).toString();
		return m;
	}

	/** True for a known pair; rid then holds the account's ID. A failed call sets Login_Page.errored. */
	public static boolean invokeLoginWS(String userName, String passWord) {
		try {
			Object result = call("Login", "username", userName, "password", passWord);
			rid = result == null ? "" : result.toString();
			return rid.length() > 0;
		} catch (Exception e) {
			Login_Page.errored = true;
			return false;
		}
	}

	/** How many active vehicles the account has. */
	public static int getDevice(String rid) {
		try {
			return Integer.parseInt(text("getDevice", "rid", rid));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public SoapObject getdeactive(String rid) {
		return list("getdeactive", "rid", rid);
	}

	public SoapObject FetchSpinnerData(String rid) {
		return list("FetchSpinnerData", "rid", rid);
	}

	public String FetchImei(String rno) {
		return text("FetchImei", "rno", rno);
	}

	public static String getregno(String imei) {
		return text("getregno", "imei", imei);
	}

	public static String getUsername(String rid) {
		return text("getUsername", "rid", rid);
	}

	/** The newest position; null when there is none or the call fails. */
	public marker getdata(String imei) {
		SoapObject r = records("getdata", "imei", imei);
		return r == null ? null : toMarker(r);
	}

	/** The positions of the last hours, newest first; null when the call fails. */
	public ArrayList<marker> history(String imei, String hours) {
		try {
			Object result = call("history", "imei", imei, "hours", hours);
			ArrayList<marker> h = new ArrayList<marker>();
			if (result instanceof SoapObject)
				for (int i = 0; i < ((SoapObject) result).getPropertyCount(); i++)
					h.add(toMarker((SoapObject) ((SoapObject) result).getProperty(i)));
			return h;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean getOverSpeedAlertStatus(String imei) {
		return flag("getOverSpeedAlertStatus", "imei", imei);
	}

	public boolean getIgnitionAlertStatus(String imei) {
		return flag("getIgnitionAlertStatus", "imei", imei);
	}

	public boolean setOverSpeedAlert(String imei, int speed) {
		return flag("setOverSpeedAlert", "imei", imei, "speed", speed);
	}

	public boolean setIgnitionAlert(String imei) {
		return flag("setIgnitionAlert", "imei", imei);
	}

	/** Switches the over-speed alert off. */
	public boolean UpdateOverSpeedStatus(String imei) {
		return flag("UpdateOverSpeedStatus", "imei", imei);
	}

	/** Switches the movement alert off. */
	public boolean UpdateIgnitionStatus(String imei) {
		return flag("UpdateIgnitionStatus", "imei", imei);
	}

	public String FetchPass(String rid) {
		return text("FetchPass", "rid", rid);
	}

	public boolean UpdatePassword(String pass, String rid) {
		return flag("UpdatePassword", "pass", pass, "rid", rid);
	}

	public String FetchSmsNo(String rid) {
		return text("FetchSmsNo", "rid", rid);
	}

	public boolean UpdateSMSNo(String smsno, String rid) {
		return flag("UpdateSMSNo", "smsno", smsno, "rid", rid);
	}

	/** The SIM number of the vehicle's tracking unit. */
	public String FetchSIMNo(String imei) {
		return text("FetchSIMNo", "imei", imei);
	}

	public boolean getLockEngineStatus(String imei) {
		return flag("getLockEngineStatus", "imei", imei);
	}

	public boolean setLockEngine(String imei) {
		return flag("setLockEngine", "imei", imei);
	}

	/** Clears the engine lock. */
	public boolean UpdateLockEngineStatus(String imei) {
		return flag("UpdateLockEngineStatus", "imei", imei);
	}

	/** SrNo, Date, Time, Speed of each position above the speed; dates are MM/dd/yyyy. */
	public SoapObject getOverSpeedData(int speed, String from, String to, String imei) {
		return records("getOverSpeedData", "speed", speed, "from", from, "to", to, "imei", imei);
	}

	/** SrNo, Date, StartTime, EndTime of each stretch of movement. */
	public SoapObject MovementReport(String from, String imei, String to) {
		return records("MovementReport", "from", from, "imei", imei, "to", to);
	}

	/** SrNo, latitude, longitude, date and time of each position, in time order. */
	public SoapObject getDistanceReport(String imei, String from, String to) {
		return records("getDistanceReport", "imei", imei, "from", from, "to", to);
	}
}
