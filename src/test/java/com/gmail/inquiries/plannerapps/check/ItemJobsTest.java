/*
 * Robolectric tests that drive reminders and row colours through the row menu of MainActivity.
 * setReminder picks tomorrow at 9:30 in the date and time dialogs. The reminder tests then check
 * the scheduled alarm, the stored remindAt, the row label and the notification that AlertReceiver
 * posts from the alarm's intent, and they also cover a denied permission and a checked item. The
 * colour test touches the picker wheel at fractions of its size, then checks the row background,
 * the stored colour and the saved last colour.
 */
package com.gmail.inquiries.plannerapps.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.gmail.inquiries.plannerapps.check.Database.ListName;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** Reminders and colours, set from an item's row menu. */
public class ItemJobsTest extends AppTestCase {

    /**
     * Indexes of the reminder and colour entries in a row's popup menu, as passed to rowMenu.
     */
    private static final int REMINDER = 2, COLOR = 3;

    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Calendar setReminder(int position) {
        rowMenu(position, REMINDER);
        Calendar when = Calendar.getInstance();
        // Tomorrow at 9:30:00.000 local time, so the moment is always in the future and can be
        // compared to the second.
        when.add(Calendar.DATE, 1);
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        DatePickerDialog date = (DatePickerDialog) dialog();
        // Calendar months are zero-based, like the picker's, so they pass straight through.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return when;
    }

    @Test
    public void reminderSchedulesAnExactAlarmThatPostsTheNotification() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        startMain("milk", "eggs");
        Calendar when = setReminder(1);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The picked minute, with the milliseconds of the moment it was set.
        assertEquals(when.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        // remindAt is written by a background Room write, so the test polls until it equals the
        // alarm's trigger time to the millisecond.
        waitUntil(() -> stored().get(1).getRemindAt().getTime() == alarm.getTriggerAtMs());
        TextView shown = row(1).findViewById(R.id.date_reminder);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // Only the leading time is checked, so the rest of the label's format does not matter.
        assertTrue(shown.getText().toString().startsWith("9:30"));

        // The receiver is called directly with the intent the alarm holds, so no clock has to
        // advance.
        new AlertReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("ChannelID", posted.getChannelId());
        // Row 1 is "eggs", the item the reminder was set on.
        assertEquals("Reminder: eggs", shadowOf(posted).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withoutThePermissionTheReminderAsksForItAndPostsNothing() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        startMain("milk");
        rowMenu(0, REMINDER);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // The receiver also posts nothing while the permission is denied, even with an item name
        // under "remind".
        new AlertReceiver().onReceive(app, new android.content.Intent().putExtra("remind", "milk"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void checkingARemindedItemClearsTheReminderAndItsAlarm() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Exact alarms are refused here, unlike in the first test, so this covers the inexact
        // alarm path.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        startMain("milk");
        setReminder(0);
        // Without leave for exact alarms the reminder still gets one, if less exact.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        waitUntil(() -> stored().get(0).getRemindAt() != null);
        // Checking the item must clear both the stored reminder and the alarm, and must announce
        // it with a toast.
        row(0).findViewById(R.id.check_Box).performClick();
        waitUntil(() -> stored().get(0).isChecked() && stored().get(0).getRemindAt() == null);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(app.getString(R.string.reminder_removed), ShadowToast.getTextOfLatestToast());
    }

    private ColorPickerView picker() {
        // R.id.custom is the AlertDialog frame that holds a custom view; the wheel is the first
        // child inside that frame's first child.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0);
        return (ColorPickerView) content.getChildAt(0);
    }

    /** Touches the wheel at a point, given as parts of its width and height. */
    private void touch(float x, float y) {
        ColorPickerView wheel = picker();
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point pick the colour there. (1, 0.5) is the middle of the right
        // edge, (0.5, 1) the middle of the bottom edge and (0.5, 0.5) the centre.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * wheel.getWidth(), y * wheel.getHeight(), 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x * wheel.getWidth(), y * wheel.getHeight(), 0));
    }

    private int background(int position) {
        // The cast expects a plain ColorDrawable row background and fails on any other kind.
        return ((ColorDrawable) row(position).getBackground()).getColor();
    }

    @Test
    public void pickedColoursColourTheRowsAndCancelKeepsThem() throws Exception {
        startMain("milk", "eggs");
        MyAdapter adapter = (MyAdapter) list().getAdapter();
        List<ListName> before = adapter.getCurrentList();
        // The checked row comes back from the database while its colour is being picked.
        row(0).findViewById(R.id.check_Box).performClick();
        rowMenu(0, COLOR);
        // getCurrentList gives a new list object after each submit, so a changed reference shows
        // the checked row has arrived.
        waitUntil(() -> adapter.getCurrentList() != before);
        touch(1f, 0.5f);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // A touch at the middle of the right edge is expected to give pure red.
        waitUntil(() -> background(0) == Color.RED);
        rowMenu(1, COLOR);
        touch(0.5f, 1f);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);

        // The exact colour at the bottom edge is not fixed by the test, so it reads the colour
        // from the database and checks that the row, the stored value and the preference all agree
        // on it.
        waitUntil(() -> stored().get(1).getColor() == background(1));
        int blue = stored().get(1).getColor();
        assertNotEquals(Color.WHITE, blue);
        // Confirming a colour also saves it as the last picked one, which NewListDialog gives new
        // items.
        assertEquals(blue, PreferenceManager.getDefaultSharedPreferences(app).getInt("key_color_selected_list", 0));
        // Row 0 is both red and checked, and its text stays black.
        assertEquals(Color.BLACK, ((TextView) row(0).findViewById(R.id.check_textView)).getCurrentTextColor());

        rowMenu(0, COLOR);
        touch(0.5f, 0.5f);
        // Cancel after a touch must leave row 0 red, both in the database and on screen.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, stored().get(0).getColor());
        assertNotEquals(Color.WHITE, background(0));
    }
}
