/*
 * Home-screen widget that shows the status of one selected flight. A system update or a broadcast
 * with no action starts UpdateService, whose onHandleIntent builds a complete RemoteViews on the
 * service's worker thread and hands it to AppWidgetManager. The view is filled from the JSON
 * object MeinFlug returns for the stored flight id. The widget's click target is an action-less
 * broadcast to this same provider, so a tap follows the same refresh path as a scheduled update.
 */
package com.welmedex.hamairport;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HAMAirportWidget extends AppWidgetProvider
{
	public static class UpdateService extends IntentService
	{
		public UpdateService() {
			super("HAMAirportWidget$UpdateService");
	  }

		@Override
		public void onCreate() {
	    super.onCreate();
	  }

		@Override
		public void onHandleIntent(Intent intent) {
		  // Addressing the provider by ComponentName replaces the views of every placed instance
		  // of this widget at once, not one widget id.
		  ComponentName me = new ComponentName(this, HAMAirportWidget.class);
	    AppWidgetManager mgr = AppWidgetManager.getInstance(this);
	    mgr.updateAppWidget(me, buildUpdate(getApplicationContext()));
	  }

		@SuppressLint("SimpleDateFormat")
    private RemoteViews buildUpdate(Context context) {
	    if (BuildConfig.DEBUG) Log.d("HAMAirportWidget", "Update widget");

	    RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout);
	    updateViews.setTextViewText(R.id.txtFlugnummer, context.getResources().getText(R.string.sMeinFlug).toString());

	    // my flight
	    MeinFlug meinFlug = new MeinFlug(context);
	    // A negative id means no flight is selected; then only the placeholder text is shown, but
	    // the tap handler below is still attached.
	    long llFlug = meinFlug.getFBID();
	    if (llFlug < 0)
	    {
	      updateViews.setTextViewText(R.id.txtFlugnummer, "Kein Flug ausgew\u00e4hlt");
	    }
	    else
	    {
	      if (BuildConfig.DEBUG) Log.d("HAMAirportWidget", "getFlugInfo");
	      JSONObject jsonFluginfo = meinFlug.getFlugInfo(llFlug);
	      if (BuildConfig.DEBUG) Log.d("HAMAirportWidget", "Fluginfo geholt");

	      try {
	        // When the entry has a "fehler" key, its message takes the place of the flight number
	        // and no other field is touched.
	        if (jsonFluginfo.has("fehler")) {
	          // Fehler beim letzten Versuch
	          updateViews.setTextViewText(R.id.txtFlugnummer, jsonFluginfo.getString("fehler"));
	        } else {
	          updateViews.setTextViewText(R.id.txtFlugnummer, jsonFluginfo.getString("flugnummer"));
	          updateViews.setTextViewText(R.id.txtFlughafen, jsonFluginfo.getString("flughafen") + " (" + jsonFluginfo.getString("flughafen_code") + ")");

	          // time: "ett" if set, else "stt" (characters 11-16 hold HH:mm)
	          try {
	            // If the chosen time string is shorter than 16 characters, subSequence throws, and
	            // the catch below clears the time field.
	            if (jsonFluginfo.getString("ett").equals("")) {
	              if (!jsonFluginfo.getString("stt").equals("")) {
	                updateViews.setTextViewText(R.id.txtZeit, jsonFluginfo.getString("stt").subSequence(11, 16) + " " + context.getResources().getText(R.string.sUhr).toString());
	              }
	            } else {
	              updateViews.setTextViewText(R.id.txtZeit, jsonFluginfo.getString("ett").subSequence(11, 16) + " " + context.getResources().getText(R.string.sUhr).toString());
	            }
	          } catch (Exception ex) {
	            updateViews.setTextViewText(R.id.txtZeit, "");
	          }

	          // get flight status
	          String sFlugstatus = jsonFluginfo.getString("flugstatus").trim();
	          // The remark letters are checked after the status mapping and can override it. X and
	          // U replace the status entirely, while V is put in front of it. Because X is tested
	          // first, "XV" yields only the X text.
	          String sFlugBem = jsonFluginfo.getString("bem");
	          // Only the listed one-character codes are mapped to resource strings; any other code
	          // is shown as it came, trimmed.
	          if (sFlugstatus.equals("+")) {
	            sFlugstatus = context.getResources().getText(R.string.sFSC_Plus).toString();
	          } else if (sFlugstatus.equals("L")) {
	            sFlugstatus = context.getResources().getText(R.string.sFSC_L).toString();
	          } else if (sFlugstatus.equals("N")) {
	            sFlugstatus = context.getResources().getText(R.string.sFSC_N).toString();
	          } else if (sFlugstatus.equals("*")) {
	            sFlugstatus = context.getResources().getText(R.string.sFSC_Stern).toString();
	          } else if (sFlugstatus.equals("F")) {
	            sFlugstatus = context.getResources().getText(R.string.sFSC_F).toString();
	          } else if (sFlugstatus.equals("S")) {
	            sFlugstatus = context.getResources().getText(R.string.sFSC_S).toString();
	          } else if (sFlugstatus.equals("E")) {
	            sFlugstatus = context.getResources().getText(R.string.sFSC_E).toString();
	          }

	          // apply flight status remark
	          if (sFlugBem.contains("X")) {
	            sFlugstatus = context.getResources().getText(R.string.sBEM_X).toString();
	          } else if (sFlugBem.contains("V")) {
	            sFlugstatus = context.getResources().getText(R.string.sBEM_V).toString() + " " + sFlugstatus;
	          } else if (sFlugBem.contains("U")) {
	            sFlugstatus = context.getResources().getText(R.string.sBEM_U).toString();
	          }

	          updateViews.setTextViewText(R.id.txtStatus, sFlugstatus);

	          // show last refresh
	          DateFormat dateFormat = new SimpleDateFormat("HH:mm");
	          // The string stays empty if building it fails, so the refresh label is cleared
	          // rather than left with an old time.
	          String sZeit = "";
	          try {
	            sZeit = context.getResources().getText(R.string.sAktualisierung).toString() + " " + dateFormat.format(new Date()) + " " + context.getResources().getText(R.string.sUhr).toString();
	          } catch (Exception ex) {
	          }
	          updateViews.setTextViewText(R.id.txtAktualisierung, sZeit);

	          if (BuildConfig.DEBUG) Log.d("HAMAirportWidget", "Aktualisiert");
	        }
	      } catch (JSONException ex) {
	        // A missing key aborts the remaining fields, while those already set keep their new
	        // values.
	        ex.printStackTrace();
	      }
	    }
	    try
	    {
	      // The intent carries no action, so onReceive treats the tap as a refresh request.
	      Intent i = new Intent(this, HAMAirportWidget.class);
	      PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
	      updateViews.setOnClickPendingIntent(R.id.layoutWidget, pi);
	      if (BuildConfig.DEBUG) Log.d("HAMAirportWidget", "Update widget ended");
	    }
	    catch( Exception ex )
	    {
	      ex.printStackTrace();
	    }
	    return(updateViews);
  }
  }

	@Override
	public void onReceive(Context ctxt, Intent intent) {
		// A null action identifies the widget's own click broadcast. Broadcasts that carry an
		// action go to AppWidgetProvider's dispatch, which calls onUpdate for update requests.
		if (intent.getAction()==null) {
			ctxt.startService(new Intent(ctxt, UpdateService.class));
		}
		else {
			super.onReceive(ctxt, intent);
		}
	}

	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The appWidgetIds are not used because the service updates all instances through the
		// provider's ComponentName.
		context.startService(new Intent(context, UpdateService.class));
	}
}
