/*
 * Stand-in for the vehicle-tracking SOAP web service that the app's WebService calls, which can't
 * be had here. A small SOAP 1.1 server on the JDK's com.sun.net.httpserver, on this machine's
 * loopback, that answers each operation from the files of a data folder:
 *   accounts.csv   user,password,regid,name,smsno
 *   vehicles.csv   regid,regno,imei,sim,active(1/0),overspeed limit(0 = off),movement alert(1/0),lock(1/0)
 *   positions.csv  imei,yyyy-MM-dd HH:mm:ss,latitude,longitude,speed   (the tracking units append lines)
 * Lines starting with # are skipped. The positions log is read afresh on each request; what the
 * app changes in accounts and vehicles is written back to their files.
 * Start: java stubs/tracking-service/trackingservice/TrackingService.java [port] [data folder]
 */
package trackingservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TrackingService {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final DateTimeFormatter LOG = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	final Path dir;
	final List<String[]> accounts, vehicles;

	TrackingService(Path dir) throws IOException {
		this.dir = dir;
		accounts = read("accounts.csv");
		vehicles = read("vehicles.csv");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
		Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/tracking-service/sample");
		HttpServer server = start(port, dir);
		System.out.println("Tracking service on http://127.0.0.1:" + server.getAddress().getPort()
				+ "/TrackingService.asmx with the data in " + dir);
	}

	/** Serves the data folder on the loopback port (0 takes a free one). */
	public static HttpServer start(int port, Path dir) throws IOException {
		TrackingService service = new TrackingService(dir);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", service::handle);
		server.start();
		return server;
	}

	List<String[]> read(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(file)))
			if (!line.isBlank() && !line.startsWith("#"))
				rows.add(line.trim().split("\\s*,\\s*", -1));
		return rows;
	}

	void save(String file, List<String[]> rows) throws IOException {
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(file)))
			if (line.startsWith("#"))
				lines.add(line);
		for (String[] row : rows)
			lines.add(String.join(",", row));
		Files.write(dir.resolve(file), lines);
	}

	void handle(HttpExchange ex) throws IOException {
		String op = "", answer;
		int status = 200;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = (Element) f.newDocumentBuilder().parse(ex.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0);
			Element request = children(body).get(0);
			op = request.getLocalName();
			Map<String, String> p = new HashMap<>();
			for (Element e : children(request))
				p.put(e.getLocalName(), e.getTextContent());
			answer = "<" + op + "Response xmlns=\"" + request.getNamespaceURI() + "\">"
					+ xml(op + "Result", answer(op, p)) + "</" + op + "Response>";
		} catch (Exception e) {
			status = 500;
			answer = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ escape(op + ": " + e) + "</faultstring></soap:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The operation's result: a text, or a list of texts or of records. */
	Object answer(String op, Map<String, String> p) throws IOException {
		String[] account = find(accounts, 2, p.get("rid"));
		String[] vehicle = find(vehicles, 2, p.get("imei"));
		switch (op) {
		case "Login":
			String[] a = find(accounts, 0, p.get("username"));
			return a != null && a[1].equals(p.get("password")) ? a[2] : "";
		case "getDevice":
			return String.valueOf(regnos(p.get("rid"), "1").size());
		case "FetchSpinnerData":
			return regnos(p.get("rid"), "1");
		case "getdeactive":
			return regnos(p.get("rid"), "0");
		case "FetchImei":
			String[] v = find(vehicles, 1, p.get("rno"));
			return v == null ? "" : v[2];
		case "getregno":
			return vehicle == null ? "" : vehicle[1];
		case "getUsername":
			return account == null ? "" : account[3];
		case "FetchPass":
			return account == null ? "" : account[1];
		case "FetchSmsNo":
			return account == null ? "" : account[4];
		case "UpdatePassword":
			return change(accounts, "accounts.csv", account, 1, p.get("pass"));
		case "UpdateSMSNo":
			return change(accounts, "accounts.csv", account, 4, p.get("smsno"));
		case "FetchSIMNo":
			return vehicle == null ? "" : vehicle[3];
		case "getOverSpeedAlertStatus":
			return String.valueOf(vehicle != null && Integer.parseInt(vehicle[5]) > 0);
		case "getIgnitionAlertStatus":
			return String.valueOf(vehicle != null && vehicle[6].equals("1"));
		case "getLockEngineStatus":
			return String.valueOf(vehicle != null && vehicle[7].equals("1"));
		case "setOverSpeedAlert":
			return change(vehicles, "vehicles.csv", vehicle, 5, String.valueOf(Integer.parseInt(p.get("speed"))));
		case "UpdateOverSpeedStatus":
			return change(vehicles, "vehicles.csv", vehicle, 5, "0");
		case "setIgnitionAlert":
			return change(vehicles, "vehicles.csv", vehicle, 6, "1");
		case "UpdateIgnitionStatus":
			return change(vehicles, "vehicles.csv", vehicle, 6, "0");
		case "setLockEngine":
			return change(vehicles, "vehicles.csv", vehicle, 7, "1");
		case "UpdateLockEngineStatus":
			return change(vehicles, "vehicles.csv", vehicle, 7, "0");
		case "getdata":
			List<Position> all = positions(p.get("imei"));
			return all.isEmpty() ? "" : record(all, all.size() - 1);
		case "history":
			return history(p.get("imei"), Integer.parseInt(p.get("hours")));
		case "getOverSpeedData":
			return overSpeed(between(p), Integer.parseInt(p.get("speed")));
		case "MovementReport":
			return movement(between(p));
		case "getDistanceReport":
			List<List<String>> track = new ArrayList<>();
			for (Position q : between(p))
				track.add(List.of(String.valueOf(track.size() + 1), String.valueOf(q.lat), String.valueOf(q.lon),
						q.time.format(DATE) + " " + q.time.format(TIME)));
			return track;
		default:
			throw new IllegalArgumentException("no such operation");
		}
	}

	static String[] find(List<String[]> rows, int column, String value) {
		for (String[] row : rows)
			if (row[column].equals(value))
				return row;
		return null;
	}

	/** The registration numbers of the account's active ("1") or deactivated ("0") vehicles. */
	List<String> regnos(String rid, String active) {
		List<String> list = new ArrayList<>();
		for (String[] v : vehicles)
			if (v[0].equals(rid) && v[4].equals(active))
				list.add(v[1]);
		return list;
	}

	String change(List<String[]> rows, String file, String[] row, int column, String value) throws IOException {
		if (row == null || value == null || value.isEmpty())
			return "false";
		row[column] = value;
		save(file, rows);
		return "true";
	}

	static class Position {
		LocalDateTime time;
		double lat, lon;
		int speed;
	}

	/** The vehicle's positions from the log, oldest first. */
	List<Position> positions(String imei) throws IOException {
		List<Position> list = new ArrayList<>();
		for (String[] r : read("positions.csv"))
			if (r[0].equals(imei)) {
				Position q = new Position();
				q.time = LocalDateTime.parse(r[1], LOG);
				q.lat = Double.parseDouble(r[2]);
				q.lon = Double.parseDouble(r[3]);
				q.speed = Integer.parseInt(r[4]);
				list.add(q);
			}
		list.sort(Comparator.comparing(q -> q.time));
		return list;
	}

	/** lat, lon, speed, date, time and the whole minutes until the next position (or now). */
	static List<String> record(List<Position> all, int i) {
		Position q = all.get(i);
		LocalDateTime next = i + 1 < all.size() ? all.get(i + 1).time : LocalDateTime.now();
		return List.of(String.valueOf(q.lat), String.valueOf(q.lon), String.valueOf(q.speed), q.time.format(DATE),
				q.time.format(TIME), String.valueOf(Duration.between(q.time, next).toMinutes()));
	}

	/** The positions of the last hours before now, newest first. */
	List<List<String>> history(String imei, int hours) throws IOException {
		List<Position> all = positions(imei);
		LocalDateTime now = LocalDateTime.now(), since = now.minusHours(hours);
		List<List<String>> list = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--)
			if (!all.get(i).time.isBefore(since) && !all.get(i).time.isAfter(now))
				list.add(record(all, i));
		return list;
	}

	/** The vehicle's positions from the start of the "from" day to the end of the "to" day. */
	List<Position> between(Map<String, String> p) throws IOException {
		LocalDateTime from = LocalDate.parse(p.get("from"), DATE).atStartOfDay();
		LocalDateTime to = LocalDate.parse(p.get("to"), DATE).plusDays(1).atStartOfDay();
		List<Position> list = new ArrayList<>();
		for (Position q : positions(p.get("imei")))
			if (!q.time.isBefore(from) && q.time.isBefore(to))
				list.add(q);
		return list;
	}

	static List<List<String>> overSpeed(List<Position> span, int limit) {
		List<List<String>> list = new ArrayList<>();
		for (Position q : span)
			if (q.speed > limit)
				list.add(List.of(String.valueOf(list.size() + 1), q.time.format(DATE), q.time.format(TIME),
						String.valueOf(q.speed)));
		return list;
	}

	/** Each stretch of consecutive positions with speed above 0: its date, start and end time. */
	static List<List<String>> movement(List<Position> span) {
		List<List<String>> list = new ArrayList<>();
		Position start = null, last = null;
		for (Position q : span) {
			if (q.speed > 0 && start == null)
				start = q;
			if (q.speed <= 0 && start != null) {
				list.add(stretch(list.size() + 1, start, last));
				start = null;
			}
			last = q;
		}
		if (start != null)
			list.add(stretch(list.size() + 1, start, last));
		return list;
	}

	static List<String> stretch(int srNo, Position start, Position end) {
		return List.of(String.valueOf(srNo), start.time.format(DATE), start.time.format(TIME), end.time.format(TIME));
	}

	/** A text as an element; a list as an element of <string> items or of <ArrayOfString> records. */
	@SuppressWarnings("unchecked")
	static String xml(String name, Object value) {
		if (!(value instanceof List))
			return "<" + name + ">" + escape(value.toString()) + "</" + name + ">";
		StringBuilder sb = new StringBuilder("<" + name + ">");
		for (Object item : (List<Object>) value)
			sb.append(xml(item instanceof List ? "ArrayOfString" : "string", item));
		return sb.append("</" + name + ">").toString();
	}

	static List<Element> children(Node parent) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add((Element) n);
		return list;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
