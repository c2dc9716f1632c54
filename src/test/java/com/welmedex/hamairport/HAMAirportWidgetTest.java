/*
 * Robolectric tests drive HAMAirportWidget through the Startbildschirm helpers against an
 * in-process HttpServer on the loopback interface. Before each test the server starts and the
 * preferences select flight 4711 at its address. Each test then sets sDatensatz, places a widget,
 * runs the UpdateService and reads the widget's TextViews. The handler reads sDatensatz anew on
 * every request, so changing it between updates changes what the next fetch returns.
 */
package com.welmedex.hamairport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// the widget on Startbildschirm's host, with a local server in place of the flight-information server
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Startbildschirm.WidgetManager.class)
public class HAMAirportWidgetTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String sDatensatz; // served as flight 4711

	@Before
	public void serverStarten() throws IOException {
		// Port 0 lets the system pick a free port; basis() reads the actual port back for the
		// preferences.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Only flight 4711's path answers. Every other path gets a 404 with length -1, meaning
			// no body, and leaves sDatensatz unread, so it may be null then.
			if (ex.getRequestURI().getPath().equals("/4711.json")) {
				byte[] body = sDatensatz.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			} else {
				ex.sendResponseHeaders(404, -1);
			}
			ex.close();
		});
		server.start();
		Startbildschirm.waehlen(4711, basis());
	}

	private String basis() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void serverStoppen() {
		server.stop(0);
	}

	/**
	 * Values are concatenated without escaping, so they must not contain quotes or backslashes.
	 */
	private static String datensatz(String sEtt, String sStt, String sStatus, String sBem) {
		return "{\"flugnummer\":\"LH 2093\",\"flughafen\":\"M\u00fcnchen\",\"flughafen_code\":\"MUC\",\"ett\":\"" + sEtt
			+ "\",\"stt\":\"" + sStt + "\",\"flugstatus\":\"" + sStatus + "\",\"bem\":\"" + sBem + "\"}";
	}

	// places a widget, runs the UpdateService it started and returns the widget's id
	private int platzieren(String sDatensatz) {
		this.sDatensatz = sDatensatz;
		int id = Startbildschirm.platzieren();
		Startbildschirm.dienstLaufen();
		return id;
	}

	private String s(int stringId) {
		return context.getString(stringId);
	}

	@Test
	public void zeigtMeinenFlug() {
		// The padded " L " is expected to show as the plain L text. With ett empty, the time comes
		// from stt's hour and minute.
		int id = platzieren(datensatz("", "2026-12-16 14:35:00", " L ", ""));
		assertEquals("LH 2093", Startbildschirm.text(id, R.id.txtFlugnummer));
		assertEquals("M\u00fcnchen (MUC)", Startbildschirm.text(id, R.id.txtFlughafen));
		assertEquals("14:35 Uhr", Startbildschirm.text(id, R.id.txtZeit));
		assertEquals(s(R.string.sFSC_L), Startbildschirm.text(id, R.id.txtStatus));
		// Only the format is checked, because the update time is the clock time of the run.
		assertTrue(Startbildschirm.text(id, R.id.txtAktualisierung).matches("Aktualisiert \\d\\d:\\d\\d Uhr"));
	}

	@Test
	public void tippenHoltNeu() {
		int id = platzieren(datensatz("", "2026-12-16 14:35:00", "L", ""));
		// Changed after the first fetch; the tap must trigger a new fetch for the new number to
		// appear.
		sDatensatz = sDatensatz.replace("LH 2093", "EW 7721");
		Startbildschirm.tippen(id);
		Startbildschirm.dienstLaufen();
		assertEquals("EW 7721", Startbildschirm.text(id, R.id.txtFlugnummer));
	}

	@Test
	public void zeitAusEttSonstStt() {
		assertEquals("15:10 Uhr", Startbildschirm.text(platzieren(datensatz("2026-12-16 15:10:00", "2026-12-16 14:35:00", "L", "")), R.id.txtZeit));
		// An ett that is not a full timestamp gives an empty time here, not stt's 14:35.
		assertEquals("", Startbildschirm.text(platzieren(datensatz("15:10", "2026-12-16 14:35:00", "L", "")), R.id.txtZeit));
	}

	@Test
	public void statusUndBemerkung() {
		// "Q" has no text resource and is expected to be shown as the code itself.
		String[] codes = { "+", "L", "N", "*", "F", "S", "E", "Q" };
		String[] texte = { s(R.string.sFSC_Plus), s(R.string.sFSC_L), s(R.string.sFSC_N), s(R.string.sFSC_Stern),
			s(R.string.sFSC_F), s(R.string.sFSC_S), s(R.string.sFSC_E), "Q" };
		for (int i = 0; i < codes.length; i++) {
			assertEquals(texte[i], Startbildschirm.text(platzieren(datensatz("", "", codes[i], "")), R.id.txtStatus));
		}
		// Remark X and remark U replace the status text, while remark V is put in front of it with
		// a space.
		assertEquals(s(R.string.sBEM_X), Startbildschirm.text(platzieren(datensatz("", "", "L", "X")), R.id.txtStatus));
		assertEquals(s(R.string.sBEM_V) + " " + s(R.string.sFSC_L), Startbildschirm.text(platzieren(datensatz("", "", "L", "V")), R.id.txtStatus));
		assertEquals(s(R.string.sBEM_U), Startbildschirm.text(platzieren(datensatz("", "", "L", "U")), R.id.txtStatus));
	}

	@Test
	public void keinFlugAusgewaehlt() {
		// Stores -1, the value getFBID reports when no flight is chosen.
		Startbildschirm.waehlen(-1, "");
		assertEquals("Kein Flug ausgew\u00e4hlt", Startbildschirm.text(platzieren(null), R.id.txtFlugnummer));
	}

	@Test
	public void fehlerStattFlugnummer() {
		// A body that is not JSON takes the JSONException path.
		assertEquals("Ung\u00fcltige Fluginfo", Startbildschirm.text(platzieren("kein JSON"), R.id.txtFlugnummer));
		// Flight 99 requests a path the server answers with 404.
		Startbildschirm.waehlen(99, basis());
		assertEquals("Fluginfo nicht verf\u00fcgbar (HTTP 404)", Startbildschirm.text(platzieren(null), R.id.txtFlugnummer));
		// With the server stopped, the stored port refuses connections and the fetch lands in the
		// generic exception branch.
		server.stop(0);
		Startbildschirm.waehlen(4711, basis());
		assertEquals("Keine Verbindung", Startbildschirm.text(platzieren(null), R.id.txtFlugnummer));
	}
}
