/*
 * Robolectric tests of the home-screen widget and of settings that reach both the app and the
 * widget. Widgets are created through the shadow AppWidgetManager and read back as views. The row
 * list comes from the factory of MyAppWidgetService. A row tap is replayed as the provider's
 * broadcast, and the queued job's work is then run by hand. Work the framework runs off the main
 * thread goes through offMain. The title and dark-mode tests go through the bottom sheet, then
 * restart main from the intent the app started, to see the change in the app too.
 */
package com.gmail.inquiries.plannerapps.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

public class WidgetTest extends AppTestCase {

    /**
     * The shadow of this manager creates the widgets and gives back their views.
     */
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

    private String widgetTitle(int id) {
        return ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_text_view)).getText().toString();
    }

    @Test
    public void widgetListsTheItemsAndItsTitleOpensTheApp() throws Exception {
        startMain("milk", "eggs");
        row(1).findViewById(R.id.check_Box).performClick();
        // eggs is checked first so that its widget row can be seen struck through.
        waitUntil(() -> stored().get(1).isChecked());
        int id = shadowOf(widgets).createWidget(MyAppWidgetProvider.class, R.layout.widget_layout);
        assertEquals("Color To-Do", widgetTitle(id));
        // Tapping the title must start MainActivity, which shows as the app's next started
        // activity.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_text_view).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(MyAppWidgetService.class).onGetViewFactory(new Intent());
        // onDataSetChanged loads the items, and the test runs it off the main thread, as the
        // framework does for a RemoteViewsFactory.
        offMain(() -> {
            rows.onDataSetChanged();
            return null;
        });
        assertEquals(2, rows.getCount());
        TextView first = (TextView) rows.getViewAt(0).apply(app, null);
        CharSequence second = ((TextView) rows.getViewAt(1).apply(app, null)).getText();
        assertEquals("milk", first.getText().toString());
        assertEquals("eggs", second.toString());
        // Both names are four letters long, so spans from 0 to 4 cover the whole text; only eggs,
        // the checked item, carries a strike-through.
        assertEquals(0, ((Spanned) first.getText()).getSpans(0, 4, StrikethroughSpan.class).length);
        assertEquals(1, ((Spanned) second).getSpans(0, 4, StrikethroughSpan.class).length);
    }

    @Test
    public void tappingTheSecondRowChecksItAndTheAppFollows() throws Exception {
        startMain("milk", "eggs");
        // Main is paused and stopped so that the tap arrives while the app is in the background.
        controller.pause().stop();
        Intent tap = new Intent(app, MyAppWidgetProvider.class).setAction(MyAppWidgetProvider.ACTION_CHECKED)
                .putExtra(MyAppWidgetProvider.CHECKED_POSITION, 1);
        app.sendBroadcast(tap);
        ShadowLooper.idleMainLooper();
        // The broadcast must leave a pending job with id 1000 in the JobScheduler.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1000));

        // The job runs the work that the provider queued, off the main thread, then ends.
        ServiceController<WidgetJobIntentService> job = Robolectric.buildService(WidgetJobIntentService.class).create();
        offMain(() -> {
            job.get().onHandleWork(tap);
            return null;
        });
        job.destroy();
        // Once resumed, main must show eggs checked, milk unchecked and the second row struck
        // through.
        controller.start().resume();
        waitUntil(() -> stored().get(1).isChecked() && !stored().get(0).isChecked()
                && (((TextView) row(1).findViewById(R.id.check_textView)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void newTitleReachesTheAppAndTheWidget() throws Exception {
        startMain("milk");
        int id = shadowOf(widgets).createWidget(MyAppWidgetProvider.class, R.layout.widget_layout);
        sheet(R.id.label_text_view);
        // An empty title is refused, and the dialog stays open.
        type("");
        assertTrue(dialog().isShowing());
        type("Groceries");
        // The new title is stored under "colorToDo", and the widget's title follows at once.
        assertEquals("Groceries", PreferenceManager.getDefaultSharedPreferences(app).getString("colorToDo", null));
        assertEquals("Groceries", widgetTitle(id));
        // The app starts main again; restarting from that intent shows the new title in the
        // toolbar.
        restartMain(shadowOf(activity).getNextStartedActivity());
        assertEquals("Groceries", ((TextView) activity.findViewById(R.id.tool_bar_title)).getText().toString());
    }

    private int widgetBackground(int id) {
        // The widget view's background colour, read from its ColorDrawable.
        return ((ColorDrawable) shadowOf(widgets).getViewFor(id).getBackground()).getColor();
    }

    /**
     * Starts the app again as a new process would, on a device already in the mode asked for, so
     * that AppCompat need not recreate the activity while the test starts it.
     */
    private void restartIn(String deviceMode) throws Exception {
        // Going back to follow-the-system drops the mode that the previous step set, so the modes
        // asserted after restartIn are the ones the app sets itself as it starts.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        RuntimeEnvironment.setQualifiers(deviceMode);
        restartMain(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void darkModeTogglesTheAppAndTheWidget() throws Exception {
        startMain("milk");
        int id = shadowOf(widgets).createWidget(MyAppWidgetProvider.class, R.layout.widget_layout);
        assertEquals(app.getColor(R.color.widget_background), widgetBackground(id));
        // Pressing this entry turns dark mode on: it stores true under "key", finishes main and
        // gives the widget its night background.
        sheet(R.id.rename_text_view);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key", false));
        assertTrue(activity.isFinishing());
        assertEquals(app.getColor(R.color.widget_background_night), widgetBackground(id));
        restartIn("+night");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        sheet(R.id.rename_text_view);
        // A second press turns dark mode off again, storing false and giving the widget its day
        // background.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key", true));
        assertEquals(app.getColor(R.color.widget_background), widgetBackground(id));
        restartIn("+notnight");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
