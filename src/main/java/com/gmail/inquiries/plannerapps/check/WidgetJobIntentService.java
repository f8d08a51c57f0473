/*
 * Handles a widget tap in the background by flipping the checked flag of the item at the tapped
 * index in the database. When the service is destroyed it asks every widget to reload and
 * broadcasts "sent_action" with the position, where -1 means no valid item.
 */
package com.gmail.inquiries.plannerapps.check;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.gmail.inquiries.plannerapps.check.Database.ListDatabase;
import com.gmail.inquiries.plannerapps.check.Database.ListName;
import com.gmail.inquiries.plannerapps.check.Database.ListNameDao;

import java.util.List;

public class WidgetJobIntentService extends JobIntentService {

    int clickedPosition;
    ListNameDao listNameDao;

    static void enqueueWork(Context context, Intent intent) {
        // Every enqueue uses the same job id, as JobIntentService expects for one service class.
        enqueueWork(context, WidgetJobIntentService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        // onHandleWork runs off the main thread, so the DAO can be queried and updated directly.
        ListDatabase db = ListDatabase.getInstance(getApplicationContext());
        listNameDao = db.listNameDao();

        List<ListName> listNameList = listNameDao.getAllNotess();

        clickedPosition = intent.getIntExtra(MyAppWidgetProvider.CHECKED_POSITION, -1);

        // An index past the list end becomes -1, so the broadcast reports no valid item.
        if (clickedPosition >= listNameList.size()) clickedPosition = -1;

        else if (clickedPosition != -1) {

            ListName listName = listNameList.get(clickedPosition);

            listName.setChecked(!listName.isChecked());

            listNameDao.update(listName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, MyAppWidgetProvider.class));

        //Now update all widgets
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list_view);

        // setPackage keeps the broadcast inside this app, matching the receiver registered as not
        // exported.
        sendBroadcast(new Intent("sent_action").setPackage(getPackageName()).putExtra("sent_position", clickedPosition));
    }
}
