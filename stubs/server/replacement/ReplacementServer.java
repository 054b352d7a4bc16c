/*
 * Small working replacement of the two servers the app calls, run inside the test JVM on
 * 127.0.0.1:80 (stubs/hosts points hora.example and api.geonames.org there):
 * - the hora service (ConstGlobalVariables.URL_HORA): computes the 24 horas of a date and place;
 * - the geonames time-zone service (/timezone): the zone of a point, its offsets at 1 January and
 *   1 July, and its standard offset without daylight saving.
 * It is not the real service; it does the same work with served packages (commons-suncalc,
 * timeshape).
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.iakovlev.timeshape.TimeZoneEngine;

import org.shredzone.commons.suncalc.SunTimes;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ReplacementServer {
	/** Planets in hora order: Sun, Venus, Mercury, Moon, Saturn, Jupiter, Mars. */
	private static final int[] HORA_ORDER = {0, 5, 3, 1, 6, 4, 2};
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
	private static HttpServer server;
	private static TimeZoneEngine zoneEngine;

	/** Starts the server once per JVM; a later call does nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			throw new IOException("port 80 is taken: the replacement server needs it", e);
		}
		server.createContext("/hora-xml/hora-xml.asp", ReplacementServer::hora);
		server.createContext("/timezone", ReplacementServer::timeZone);
		server.start();
	}

	private static void hora(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply(exchange, 200, horas(form));
		} catch (RuntimeException e) {
			reply(exchange, 500, "<error>" + e.getMessage() + "</error>");
		}
	}

	/** The 24 horas: 12 equal parts of the day from sunrise to sunset, 12 of the night to the next sunrise. */
	static String horas(Map<String, String> form) {
		LocalDate date = LocalDate.of(Integer.parseInt(form.get("year")), Integer.parseInt(form.get("month")),
				Integer.parseInt(form.get("day")));
		double lat = degrees(form.get("LatDeg"), form.get("LatMin"), "S".equalsIgnoreCase(form.get("LatNS")));
		double lon = degrees(form.get("LongDeg"), form.get("LongMin"), "W".equalsIgnoreCase(form.get("LongEW")));
		ZoneOffset offset = ZoneOffset.ofTotalSeconds((int) Math.round(Double.parseDouble(form.get("timeZone")) * 3600));
		SunTimes day = SunTimes.compute().timezone(offset).on(date).at(lat, lon).execute();
		if (day.getRise() == null || day.getSet() == null || day.getSet().isBefore(day.getRise())) {
			throw new IllegalArgumentException("no sunrise and sunset on " + date + " at " + lat + "," + lon);
		}
		ZonedDateTime nextRise = SunTimes.compute().timezone(offset).on(day.getSet()).at(lat, lon).execute().getRise();
		if (nextRise == null) {
			throw new IllegalArgumentException("no next sunrise after " + date + " at " + lat + "," + lon);
		}
		long dayPart = (day.getSet().toEpochSecond() - day.getRise().toEpochSecond()) / 12;
		long nightPart = (nextRise.toEpochSecond() - day.getSet().toEpochSecond()) / 12;
		int lord = date.getDayOfWeek().getValue() % 7; // Sunday 0 .. Saturday 6
		int start = 0;
		while (HORA_ORDER[start] != lord) {
			start++;
		}
		StringBuilder xml = new StringBuilder("<product><horadetail>");
		for (int i = 0; i < 24; i++) {
			long entry = i < 12 ? day.getRise().toEpochSecond() + i * dayPart
					: day.getSet().toEpochSecond() + (i - 12) * nightPart;
			long exit = i < 11 ? entry + dayPart : i == 11 ? day.getSet().toEpochSecond()
					: i < 23 ? entry + nightPart : nextRise.toEpochSecond();
			xml.append("<hora><planet>").append(HORA_ORDER[(start + i) % 7]).append("</planet><entrytime>")
					.append(local(entry, offset)).append("</entrytime><exittime>").append(local(exit, offset))
					.append("</exittime></hora>");
		}
		return xml.append("</horadetail></product>").toString();
	}

	private static void timeZone(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		// Only lat and lng are read; the username geonames requires is ignored.
		Optional<ZoneId> zone = zoneEngine().query(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")));
		if (!zone.isPresent()) {
			reply(exchange, 200, "<geonames><status message=\"no timezone information found\" value=\"15\"/></geonames>");
			return;
		}
		int year = LocalDate.now().getYear();
		double dstOffset = zone.get().getRules().getOffset(LocalDateTime.of(year, 7, 1, 0, 0)).getTotalSeconds() / 3600.0;
		double gmtOffset = zone.get().getRules().getOffset(LocalDateTime.of(year, 1, 1, 0, 0)).getTotalSeconds() / 3600.0;
		double rawOffset = zone.get().getRules().getStandardOffset(java.time.Instant.now()).getTotalSeconds() / 3600.0;
		// Unlike geonames, the reply has no countryCode, countryName, time, sunrise or sunset.
		reply(exchange, 200, "<geonames><timezone><lat>" + query.get("lat") + "</lat><lng>" + query.get("lng")
				+ "</lng><timezoneId>" + zone.get().getId() + "</timezoneId><dstOffset>" + dstOffset
				+ "</dstOffset><gmtOffset>" + gmtOffset + "</gmtOffset><rawOffset>" + rawOffset
				+ "</rawOffset></timezone></geonames>");
	}

	private static synchronized TimeZoneEngine zoneEngine() {
		if (zoneEngine == null) {
			zoneEngine = TimeZoneEngine.initialize();
		}
		return zoneEngine;
	}

	/** Degrees may carry a sign: their size counts, and the hemisphere letter gives the sign. */
	private static double degrees(String deg, String min, boolean negative) {
		double value = Math.abs(Double.parseDouble(deg.trim())) + Double.parseDouble(min.trim()) / 60.0;
		return negative ? -value : value;
	}

	private static String local(long epochSecond, ZoneOffset offset) {
		return TIME.format(ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(epochSecond), offset));
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> values = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
