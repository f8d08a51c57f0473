package com.gmail.inquiries.plannerapps.check;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.inquiries.plannerapps.check.Database.ListDatabase;
import com.gmail.inquiries.plannerapps.check.Database.ListName;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Starts MainActivity on stored items and works its screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    void startMain(String... names) throws Exception {
        offMain(() -> {
            for (int i = 0; i < names.length; i++) {
                ListDatabase.getInstance(app).listNameDao().insert(new ListName(names[i], i, 0xFFFFFFFF));
            }
            return null;
        });
        restartMain(null);
    }

    /** Starts MainActivity by this intent; the one that finished goes, as the system ends it. */
    void restartMain(Intent intent) throws Exception {
        int rows = stored().size();
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        waitUntil(() -> list().getChildCount() == rows);
    }

    /** Turns the device: the activity is made again from its saved state, as the system does. */
    void rotate() {
        controller.recreate();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /** Room refuses the main thread, so the test reads and writes it from another. */
    static <T> T offMain(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get();
    }

    List<ListName> stored() throws Exception {
        return offMain(() -> ListDatabase.getInstance(app).listNameDao().getAllNotess());
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each round lets background work run and the main looper's clock pass a frame.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Room may send the same rows once more; let that land before the next step.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertTrue(condition.call());
    }

    RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's menu and picks an item of it. */
    void rowMenu(int position, int index) {
        row(position).findViewById(R.id.options_image_view).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        findList(popup.getContentView()).performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the bottom sheet from the toolbar and taps one of its lines. */
    void sheet(int id) {
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        toolbar.getMenu().performIdentifierAction(R.id.actions_tune, 0);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the open name dialog and presses OK. */
    static EditText type(String text) {
        AlertDialog dialog = (AlertDialog) dialog();
        EditText edit = dialog.findViewById(R.id.new_dialog_edit);
        edit.setText(text);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        return edit;
    }

    /** Ends the activity, the database and the night mode, which would outlive the test. */
    @After
    public void closeDatabase() throws Exception {
        if (activity != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        Field instance = ListDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((ListDatabase) instance.get(null)).close();
        instance.set(null, null);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
