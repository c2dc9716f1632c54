/*
 * Plays the home screen for the widget in Robolectric. Its helpers store the chosen flight, place
 * widgets, run the started UpdateService synchronously, tap a widget and read its TextViews. Tests
 * call them in order: waehlen, platzieren, dienstLaufen, then text; after tippen, dienstLaufen
 * runs once more. start() runs the same sequence against a server named by system properties and
 * prints each field.
 */
package com.welmedex.hamairport;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric plays Android's home screen for the widget and does the host's part only.
 * mvn -B test -Dtest=Startbildschirm -Dfbid=4711 -Dserver=http://localhost:8080/
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Startbildschirm.WidgetManager.class)
public class Startbildschirm
{
	// Robolectric drops updateAppWidget(ComponentName, RemoteViews); the host passes it on to the widgets
	@Implements(AppWidgetManager.class)
	public static class WidgetManager extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Sends the views to every widget id the provider has placed, so the per-id shadow
			// code records them.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	// as the app's flight picker does
	static void waehlen(long fbid, String sServer) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
			.putLong("fbid", fbid).putString("server", sServer).commit();
	}

	// places one widget; the host sends APPWIDGET_UPDATE
	static int platzieren() {
		// Returns the new widget's id, which text and tippen need.
		return manager().createWidget(HAMAirportWidget.class, R.layout.widgetlayout);
	}

	// runs the UpdateService that the widget started
	static void dienstLaufen() {
		// Takes the next queued start request, so each call consumes exactly one; calling with
		// none queued throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) throw new IllegalStateException("Kein UpdateService gestartet");
		// Calls onHandleIntent directly on the test thread, so the fetch and widget update finish
		// before this returns.
		Robolectric.buildIntentService(HAMAirportWidget.UpdateService.class, intent).create().get().onHandleIntent(intent);
	}

	static void tippen(int id) {
		// The click fires the widget's pending intent; idling the main looper runs the queued
		// work, which starts UpdateService again.
		manager().getViewFor(id).findViewById(R.id.layoutWidget).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String text(int id, int textId) {
		// getViewFor builds a view from the widget's latest RemoteViews, so this reads what the
		// last update set.
		return ((TextView) manager().getViewFor(id).findViewById(textId)).getText().toString();
	}

	private static ShadowAppWidgetManager manager() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	private static void zeigen(int id) {
		for (int textId : new int[] { R.id.txtFlugnummer, R.id.txtFlughafen, R.id.txtZeit, R.id.txtStatus, R.id.txtAktualisierung }) {
			System.out.println(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(textId) + ": " + text(id, textId));
		}
	}

	@Test
	public void start() {
		// Without properties, flight 4711 and the default server are used.
		waehlen(Long.getLong("fbid", 4711), System.getProperty("server", "http://localhost:8080/"));
		int id = platzieren();
		dienstLaufen();
		zeigen(id);
		System.out.println("-- tippen");
		tippen(id);
		dienstLaufen();
		zeigen(id);
	}
}
