/*
 * Builds each home-screen widget. It sets the title from the "colorToDo" preference and the layout
 * from the night-mode preference. A tap on the title opens MainActivity, the list is filled
 * through MyAppWidgetService, and a tap on a list item broadcasts ACTION_CHECKED back to this
 * provider. onReceive hands those broadcasts to WidgetJobIntentService. The title dialog also
 * calls onUpdate directly, with every id of this provider, after a rename.
 */
package com.gmail.inquiries.plannerapps.check;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class MyAppWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_CHECKED = "action_checked";
    public static final String CHECKED_POSITION = "checked_position";
    private static CheckedWidgetListener checkedWidgetListener;

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // An empty id array updates nothing; each id gets its own RemoteViews built from the
        // current preferences.
        for (int appWidgetId : appWidgetIds) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean night = prefs.getBoolean("key", false);

            // The MainActivity intent (launching when clicks on the widget).
            Intent mainActivityIntent = new Intent(context, MainActivity.class);
            // On API 31 and later a mutability flag is required, so FLAG_MUTABLE is passed;
            // earlier versions pass 0.
            int mainActivityFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            PendingIntent mainActivityPendingIntent =
                    PendingIntent.getActivity(context, 0,
                            mainActivityIntent, mainActivityFlag);

            // The WidgetService which required for updating the ListView.
            Intent intent = new Intent(context, MyAppWidgetService.class);
            // Extras are ignored when intents are compared, so the next line copies the whole
            // intent, widget id included, into its data URI. That makes the service intent differ
            // for each widget, so each list gets its own adapter instead of sharing one.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Turn the intent with its extras into a URI and set it as the data of this intent.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            // Broadcast sent back to this provider when a list item's check box is clicked.
            Intent broadCastIntent = new Intent(context, MyAppWidgetProvider.class);
            broadCastIntent.setAction(ACTION_CHECKED);

            PendingIntent pendingIntentForBroadcast;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The template must be mutable so each list item's fill-in intent can add its
                // extras; FLAG_UPDATE_CURRENT keeps one broadcast PendingIntent and refreshes its
                // extras.
                pendingIntentForBroadcast = PendingIntent.getBroadcast(context, 0, broadCastIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntentForBroadcast = PendingIntent.getBroadcast(context, 0, broadCastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            RemoteViews rv;
            if (night){
            rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_night);
            rv.setTextViewText(R.id.widget_text_view, prefs.getString("colorToDo", "Color To-Do"));
            } else {
                rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                rv.setTextViewText(R.id.widget_text_view, prefs.getString("colorToDo", "Color To-Do"));
            }
            rv.setOnClickPendingIntent(R.id.widget_text_view, mainActivityPendingIntent);
            rv.setRemoteAdapter(R.id.widget_list_view, intent);
            // List items cannot hold their own PendingIntents, so they share this template and add
            // their own extras when clicked.
            rv.setPendingIntentTemplate(R.id.widget_list_view, pendingIntentForBroadcast);
            appWidgetManager.updateAppWidget(appWidgetId, rv);
            // Makes the list's adapter reload its data, so the widget shows current items and not
            // only the rebuilt frame.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list_view);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Check the received intent action.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // The comparison ignores case, and a null action simply does not match.
        if (ACTION_CHECKED.equalsIgnoreCase(action)) {
            // Hand the work over to the job intent service.
            WidgetJobIntentService.enqueueWork(context, intent);
        }
    }

    /**
     * The listener is stored in a static field shared by every provider instance, so the latest
     * registration replaces any earlier one.
     */
    public static void registerCallback(CheckedWidgetListener checkedWidgetListener) {
        MyAppWidgetProvider.checkedWidgetListener = checkedWidgetListener;
    }

    interface CheckedWidgetListener {
        void checkedWidget(int clickedPosition);
    }

}
