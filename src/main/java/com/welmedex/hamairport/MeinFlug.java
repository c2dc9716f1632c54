/*
 * Looks up the chosen flight id and the server base address in the default shared preferences,
 * then fetches that flight's record as JSON over HTTP from base + id + ".json". Every failure
 * becomes a JSONObject holding only "fehler" with a German message, so callers never have to
 * handle exceptions. These cases are a non-200 status, a body that does not parse, and any other
 * exception such as a refused connection. The connection is disconnected in every case.
 */
package com.welmedex.hamairport;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class MeinFlug
{
	// the app's flight picker writes the chosen flight under "fbid"; "server" is the base address
	// of the airport's flight-information server
	private SharedPreferences prefs;

	public MeinFlug(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	// id of the chosen flight, -1 if none is chosen
	public long getFBID() {
		return prefs.getLong("fbid", -1);
	}

	// the flight's record from the server; on any failure a record holding only "fehler"
	public JSONObject getFlugInfo(long fbid) {
		// No slash is inserted, so the stored base must end in "/"; a base ending in "/" and fbid
		// 4711 gives a path ending in "/4711.json".
		String sUrl = prefs.getString("server", "http://localhost:8080/") + fbid + ".json";
		if (BuildConfig.DEBUG) Log.d("MeinFlug", "Hole " + sUrl);
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(sUrl).openConnection();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return fehler("Fluginfo nicht verf\u00fcgbar (HTTP " + con.getResponseCode() + ")");
			}
			// The "\A" delimiter makes the whole stream one token. An empty body yields "", which
			// JSONObject rejects with a JSONException.
			Scanner scanner = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(scanner.hasNext() ? scanner.next() : "");
		} catch (JSONException ex) {
			return fehler("Ung\u00fcltige Fluginfo");
		} catch (Exception ex) {
			if (BuildConfig.DEBUG) Log.d("MeinFlug", "Fehler: " + ex);
			return fehler("Keine Verbindung");
		} finally {
			if (con != null) con.disconnect();
		}
	}

	private static JSONObject fehler(String sText) {
		return new JSONObject(Collections.singletonMap("fehler", sText));
	}
}
