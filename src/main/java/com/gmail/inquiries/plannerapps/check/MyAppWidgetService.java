/*
 * Supplies the rows of a home-screen widget list from the database. The host calls
 * onDataSetChanged to reload every item in position order, along with the night flag. getCount and
 * getViewAt then build one row per item. A checked item is struck through, and the text is white
 * in night mode and black otherwise. Each row's fill-in intent carries its list index under
 * MyAppWidgetProvider.CHECKED_POSITION.
 */
package com.gmail.inquiries.plannerapps.check;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.gmail.inquiries.plannerapps.check.Database.ListDatabase;
import com.gmail.inquiries.plannerapps.check.Database.ListName;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the widget's list with the to-do items. Each row carries its position, which
 * MyAppWidgetProvider hands on to WidgetJobIntentService when the row is tapped.
 */
public class MyAppWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListRemoteViewsFactory(getApplicationContext());
    }

    static class ListRemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;
        /**
         * Starts empty, so getCount returns 0 before the first load instead of failing on null.
         */
        private List<ListName> items = new ArrayList<>();
        private boolean night;

        ListRemoteViewsFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // Runs on a binder thread, where the database may be read directly.
            items = ListDatabase.getInstance(context).listNameDao().getAllNotess();
            // Read on each reload, so a change to the "key" preference shows only after the
            // widget's data is next refreshed.
            night = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key", false);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            ListName item = items.get(position);
            SpannableString name = new SpannableString(item.getName());
            if (item.isChecked()) {
                name.setSpan(new StrikethroughSpan(), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_row);
            rv.setTextViewText(R.id.widget_row_text, name);
            rv.setTextColor(R.id.widget_row_text, night ? Color.WHITE : Color.BLACK);
            rv.setOnClickFillInIntent(R.id.widget_row_text,
                    new Intent().putExtra(MyAppWidgetProvider.CHECKED_POSITION, position));
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just the index, so they change when rows move, and hasStableIds reports
            // false to match.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
