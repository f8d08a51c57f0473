/*
 * Shows the to-do list in a RecyclerView backed by a ListNameViewModel shared with the activity,
 * and turns gestures, menus and dialogs into model updates, alarms and widget refreshes. The
 * LiveData observer keeps listNamesList and the adapter in step with the database and notifies the
 * home-screen widgets on every change. Drags and deletes first change listNamesList in place and
 * only later write positions or deletions back through positionChangeRoom and deleteFromRoom.
 * Reminders are AlarmManager broadcasts to AlertReceiver keyed by 700 plus the item id, which
 * cancelAlarm reuses to find them. Widget taps arrive as a "sent_action" broadcast or through the
 * MyAppWidgetProvider callback, and both end in checkedWidget.
 */
package com.gmail.inquiries.plannerapps.check;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.gmail.inquiries.plannerapps.check.Database.ListName;
import com.gmail.inquiries.plannerapps.check.Database.ListNameViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Implements CheckedWidgetListener so MyAppWidgetProvider can hand widget taps straight to
 * checkedWidget.
 */
public class ToDoFragment extends Fragment implements MyAppWidgetProvider.CheckedWidgetListener {

    private RecyclerView rv;
    private BottomSheetDialog bottomSheet;
    private MyAdapter adapter;
    private ListNameViewModel model;
    /**
     * Latest list from the observer, reordered and shortened in place by drag and delete before
     * the database catches up; it is null until the first emission.
     */
    private List<ListName> listNamesList;
    /**
     * Items removed from the screen whose database delete waits for the undo Snackbar to close;
     * undo takes an item back out of this list.
     */
    private final ArrayList<ListName> wordsDelete = new ArrayList<>();
    /**
     * Read once from the "key" preference; it picks the bottom sheet label and which value the
     * day/night switch writes.
     */
    private boolean nightMode;
    private SharedPreferences preferences;
    private FloatingActionButton floatingAdd;

    /**
     * Puts the heading into the arguments bundle under "heading_key", so it survives the fragment
     * being recreated.
     */
    public static ToDoFragment newInstance(String heading) {
        ToDoFragment fragment = new ToDoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("heading_key", heading);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Grabs the views and preferences, then does the one-time wiring: notification channel, bottom
     * sheet, the "sent_action" receiver and the widget callback.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_layout, container, false);
        rv = view.findViewById(R.id.recyclerView);
        floatingAdd = view.findViewById(R.id.floating_action_button);

        preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        nightMode = preferences.getBoolean("key", false);

        // Without this the fragment's search and tune actions would never be added to the app bar.
        setHasOptionsMenu(true);

        createNotificationChannel();

        createBottomSheetDialog();

        // Registered on the activity with RECEIVER_NOT_EXPORTED, so only broadcasts from this app,
        // such as the one WidgetJobIntentService sends, reach checkedWidget; onDestroy unregisters
        // it.
        IntentFilter filter = new IntentFilter("sent_action");
        ContextCompat.registerReceiver(requireActivity(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        MyAppWidgetProvider.registerCallback(this);

        return view;
    }

    /**
     * The adapter and model must exist before the listeners below use them, so setup runs in this
     * order.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        rv.addItemDecoration(decoration);
        adapter = new MyAdapter(requireActivity());
        rv.setAdapter(adapter);

        // Scoped to the activity, so other fragments and dialogs of that activity get the same
        // ViewModel and the same filtered list.
        model = new ViewModelProvider(requireActivity()).get(ListNameViewModel.class);

        // Starts with the pattern an empty search query also yields, so the list shows unfiltered
        // before the user types.
        model.searchFor("%%");

        model.getAllNotes().observe(getViewLifecycleOwner(), new Observer<List<ListName>>() {
            @Override
            public void onChanged(List<ListName> listNames) {
                // listNamesList is the same list the adapter just received, so later in-place
                // swaps and removals show up on screen without a new submit.
                adapter.submitList(listNames);
                ToDoFragment.this.listNamesList = listNames;
                updateWidget();
            }
        });

        // Allows vertical drags only; a swipe flag of 0 means onSwiped is never invoked.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.DOWN | ItemTouchHelper.UP, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getBindingAdapterPosition();
                int toPosition = target.getBindingAdapterPosition();
                // Moves the dragged item one slot at a time, so the items between shift by one;
                // from 1 to 4 swaps (1,2), (2,3) and (3,4), leaving the item at index 4.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(listNamesList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(listNamesList, i, i - 1);
                    }
                }
                // Only animates the move; the order reaches the database once the drag ends in
                // clearView.
                Objects.requireNonNull(recyclerView.getAdapter()).notifyItemMoved(fromPosition, toPosition);
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Runs once when the drag is released, writing each item's new index as its
                // position in a single pass instead of on every step.
                positionChangeRoom();
            }
        };

        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(rv);

        // A tap toggles the checked flag; checking an item that had a reminder also clears
        // remindAt and cancels its alarm, which needs the second update.
        adapter.setOnItemClickListener(listName -> {
            listName.setChecked(!listName.isChecked());
            model.update(listName);

            if (listName.getRemindAt() != null && listName.isChecked()) {
                listName.setRemindAt(null);

                // Cancelled with the same id used when scheduling, so the matching alarm is found.
                cancelAlarm(listName.getId(), listName.getName());
                model.update(listName);

                adapter.notifyDataSetChanged();

                Toast.makeText(getActivity(), getResources().getString(R.string.reminder_removed), Toast.LENGTH_SHORT).show();
            }

        });

        // A long press or menu tap opens the item menu anchored to that row; pos is the adapter
        // position that deleteAndUndo removes.
        adapter.setOnItemClickedListener((listName, anchor, pos) -> {

            PopupMenu popupMenu = new PopupMenu(requireActivity(), anchor);
            popupMenu.setOnMenuItemClickListener(menuItem -> {

                switch (menuItem.getItemId()) {

                    case R.id.edit_menu:

                        // The final argument tells EditListDialog to edit this item rather than
                        // the list title.
                        EditListDialog dialogEdit = new EditListDialog(listName.getName(), listName.getId(), listName.getPosition(), listName.getRemindAt(), listName.getColor(), listName.isChecked(), "edit_dialog");

                        dialogEdit.show(getParentFragmentManager(), "edit");

                        return true;

                    case R.id.delete_menu:

                        deleteAndUndo(pos);

                        return true;

                    case R.id.set_reminder_menu:

                        // On Android 13 and later notifications need a runtime permission; without
                        // it only the request is shown, and the user has to choose the menu item
                        // again to pick a time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS)
                                    != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);

                            } else {

                                Calendar calendar = Calendar.getInstance();

                                // The date picker opens on today, and its month is zero-based just
                                // like Calendar's, so it passes to Calendar.set unchanged.
                                new DatePickerDialog(requireActivity(), (view2, year, month, dayOfMonth) -> {

                                    Calendar c = Calendar.getInstance();
                                    int hour = c.get(Calendar.HOUR_OF_DAY);
                                    // The time picker opens on the current hour and minute in
                                    // 24-hour format.
                                    int minute = c.get(Calendar.MINUTE);

                                    new TimePickerDialog(getActivity(), (view1, hourOfDay, minute1) -> {

                                        // Seconds are forced to 0, so a reminder set for 14:30
                                        // fires at 14:30:00 and not partway through that minute.
                                        c.set(year, month, dayOfMonth, hourOfDay, minute1, 0);

                                        listName.setRemindAt(c.getTime());
                                        startAlarm(c, listName.getId(), listName.getName());

                                        model.update(listName);

                                        adapter.notifyDataSetChanged();

                                        Toast.makeText(getActivity(), getResources().getString(R.string.reminder_set), Toast.LENGTH_SHORT).show();

                                    }, hour, minute, true).show();

                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
                            }

                        } else setReminder(listName);

                        return true;

                    case R.id.change_color_menu:

                        openColorPicker(listName);

                        return true;

                    default:
                        return false;

                }

            });
            popupMenu.inflate(R.menu.pop_up);
            popupMenu.show();
        });

        floatingAdd.setOnClickListener(v -> {

            // Passes the current item count to the new-item dialog; with 3 items it receives 3,
            // the index just past the last one.
            NewListDialog dialog = new NewListDialog(listNamesList.size());

            dialog.show(getParentFragmentManager(), "New");
        });

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.actions, menu);
        super.onCreateOptionsMenu(menu, menuInflater);

        MenuItem menuItem = menu.findItem(R.id.actions_search);
        SearchView searchView = (SearchView) menuItem.getActionView();

        // Makes the keyboard show a Done key instead of a search key.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to SearchView's default handling; filtering
                // already happens on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Wraps the text in % signs, so "milk" becomes "%milk%" and an empty query becomes
                // "%%", the same pattern used at start-up.
                newText = "%" + newText + "%";

                model.searchFor(newText);

                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {

        // Only the tune action is handled here; anything else goes to the default handling.
        if (menuItem.getItemId() == R.id.actions_tune) {
            bottomSheet.show();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Removes the row at once and gives a Snackbar to undo; the database is only touched when the
     * Snackbar closes.
     */
    private void deleteAndUndo(int position) {
        final ListName item = listNamesList.get(position);

        wordsDelete.add(item);
        listNamesList.remove(position);
        adapter.notifyItemRemoved(position);

        Snackbar snackbar = Snackbar
                .make(requireView(), getResources().getString(R.string.one_deleted), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.undo), v -> {
                    // undo is selected, restore the deleted item
                    listNamesList.add(position, item);
                    wordsDelete.remove(item);
                    // The same position is reused, so the restored item returns to its old slot as
                    // long as the list has not changed meanwhile.
                    adapter.notifyItemInserted(position);

                }).setActionTextColor(Color.YELLOW).setBackgroundTint(Color.DKGRAY);
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                // Only swipe, timeout and action dismissals write to the database; the action case
                // runs after undo has already taken the item out of wordsDelete.
                if (event == DISMISS_EVENT_SWIPE || event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_ACTION) {

                    deleteFromRoom();
                    // Rewrites positions so the remaining items stay numbered 0..n-1 in the
                    // database after the removal.
                    positionChangeRoom();

                }

            }
        });
        snackbar.show();
    }

    /**
     * Deletes every item still pending in wordsDelete.
     */
    private void deleteFromRoom() {

        for (ListName name : wordsDelete) {
            model.delete(name);
        }
    }

    /**
     * Writes each item through the model; the LiveData observer then emits the refreshed list.
     */
    private void checkAll() {
        for (ListName name : listNamesList) {
            name.setChecked(true);
            model.update(name);
            adapter.notifyDataSetChanged();
        }
    }

    private void unCheckAll() {
        for (ListName name : listNamesList) {
            name.setChecked(false);
            model.update(name);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Offers check all and uncheck all as a single-choice list; -1 means no choice is preselected,
     * and picking either one applies it and closes the dialog.
     */
    private void checkDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        final String[] items = {getResources().getString(R.string.check_all), getResources().getString(R.string.uncheck_all)};

        builder.setCancelable(true);
        builder.setSingleChoiceItems(items, -1, (dialog, which) -> {

            // Compares the label of the tapped choice; any choice other than the first is treated
            // as uncheck all.
            if (items[which].equals(items[0])) {

                checkAll();
                // The widget is told to reload straight after the bulk change.
                updateWidget();

            } else {

                unCheckAll();
                updateWidget();
            }

            dialog.dismiss();
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);

        AlertDialog dialog1 = builder.create();
        dialog1.show();
    }

    /**
     * Stores each item's current index as its position; after a drag leaves [C, A, B], C gets 0, A
     * 1 and B 2.
     */
    private void positionChangeRoom() {

        for (ListName name : listNamesList) {

            name.setPosition(listNamesList.indexOf(name));
            model.update(name);
        }
    }

    /**
     * Schedules a wake-up broadcast to AlertReceiver carrying the item name as "remind" and its id
     * as "another".
     */
    private void startAlarm(Calendar c, int id, String remind) {

        AlarmManager alarmManager = (AlarmManager) requireActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), AlertReceiver.class);
        intent.putExtra("remind", remind);
        intent.putExtra("another", id);

        // One request code per item, so item 5 uses 705; scheduling again for the same item
        // replaces its earlier alarm because the PendingIntent matches.
        int requestCode = 700 + id;

        // From Android 12, an exact alarm is only scheduled if the app may schedule exact alarms.
        // Otherwise an inexact alarm is scheduled, which the system may deliver a little later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // Android 12 and later require a PendingIntent to state its mutability;
            // FLAG_UPDATE_CURRENT swaps in the new extras if one already exists.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (alarmManager.canScheduleExactAlarms()) {

                alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);

            } else alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);

        } else {

            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Rebuilds the PendingIntent from startAlarm so AlarmManager can match and drop the scheduled
     * alarm.
     */
    private void cancelAlarm(int id, String remind) {

        AlarmManager alarmManager = (AlarmManager) requireActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), AlertReceiver.class);
        intent.putExtra("remind", remind);
        intent.putExtra("another", id);

        // Extras do not take part in PendingIntent matching. The request code, the AlertReceiver
        // target and the flags, the same as in startAlarm, are what select the alarm to cancel.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 700 + id, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);
    }

    /**
     * AlertReceiver posts to this channel id, and name is the visible channel name. Creating an
     * existing channel id again does not add a second channel.
     */
    private void createNotificationChannel() {

        // Channels exist from Android 8.0 on; older versions post notifications without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Reminder Notification";
            String channelId = "ChannelID";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            NotificationManager notificationManager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds the bottom sheet once per fragment instance and keeps it in bottomSheet for the tune
     * action.
     */
    private void createBottomSheetDialog() {

        if (bottomSheet == null) {

            View view = LayoutInflater.from(requireActivity()).inflate(R.layout.bottom_sheet, null);

            TextView resetTitle = view.findViewById(R.id.label_text_view);
            TextView nightDay = view.findViewById(R.id.rename_text_view);
            TextView checkAll = view.findViewById(R.id.check_uncheck_text_view);
            TextView delete = view.findViewById(R.id.delete_all_text_view_text);
            TextView share = view.findViewById(R.id.share_all_text_view);

            // The label names the mode a tap switches to, so it reads light mode while night mode
            // is on.
            if (nightMode) nightDay.setText(getResources().getString(R.string.light_mode));
            else nightDay.setText(getResources().getString(R.string.dark_mode));

            resetTitle.setOnClickListener(view1 -> {
                bottomSheet.dismiss();

                String result = preferences.getString("colorToDo", "Color To-Do");

                // Opens EditListDialog in title mode, seeded with the stored "colorToDo" title or
                // "Color To-Do" if none is stored.
                EditListDialog dialogTitle = new EditListDialog(result, -1, 1000, new Date(), -1, false, "title_dialog");
                dialogTitle.show(getParentFragmentManager(), "edit");
            });

            share.setOnClickListener(view1 -> {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // The leading newline puts the list below any text the receiving app adds before
                // it.
                String message = "\n" + sharedList();

                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_or_send_list)));
            });

            checkAll.setOnClickListener(v -> {
                bottomSheet.dismiss();
                checkDialog();
            });

            delete.setOnClickListener(v -> {
                bottomSheet.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

                builder.setTitle(getResources().getString(R.string.warning));
                builder.setMessage(getResources().getString(R.string.are_you_sure));
                builder.setCancelable(true);
                builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                // Deletes everything only after the user confirms; the observer then empties the
                // list on screen.
                builder.setPositiveButton(getResources().getString(R.string.delete_all), (dialog, which) -> model.deleteAll());

                AlertDialog dialog1 = builder.create();
                dialog1.show();
            });

            // Flips the stored "key" flag and restarts MainActivity so the new mode is read on
            // creation; onCreateView reads the flag again when this fragment is rebuilt.
            nightDay.setOnClickListener(view1 -> {

                if (nightMode) {

                    preferences.edit().putBoolean("key", false).apply();

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    requireActivity().finish();
                    requireActivity().startActivity(intent);
                } else {

                    preferences.edit().putBoolean("key", true).apply();

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    requireActivity().finish();
                    requireActivity().startActivity(intent);
                }

                // Swaps the default activity transition for a fade during the restart.
                requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity());
                ComponentName thisWidget = new ComponentName(getActivity(), MyAppWidgetProvider.class);
                int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
                // Calls onUpdate directly on a new provider instance with every widget id, so the
                // widgets are redrawn too.
                MyAppWidgetProvider myAppWidgetProvider = new MyAppWidgetProvider();
                myAppWidgetProvider.onUpdate(getActivity(), AppWidgetManager.getInstance(getActivity()), allWidgetIds);

                bottomSheet.dismiss();

            });

            bottomSheet = new BottomSheetDialog(requireActivity());
            bottomSheet.setContentView(view);

        }
    }

    /**
     * Makes one line per item in list order, marking checked items; Milk (checked) and Eggs give
     * "✓ Milk\n• Eggs\n".
     */
    private String sharedList() {
        StringBuilder stringBuilder = new StringBuilder();

        for (ListName listName : listNamesList) {

            stringBuilder.append(listName.isChecked() ? "✓ " : "• ")
                    .append(listName.getName())
                    .append("\n");
        }

        return stringBuilder.toString();
    }

    /**
     * Asks every placed widget to reload the data behind widget_list_view, so its collection shows
     * the current checked states.
     */
    private void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(requireActivity());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(requireActivity(), MyAppWidgetProvider.class));

        //Now update all widgets
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list_view);
    }

    /**
     * Used below Android 13, where no notification permission has to be requested first.
     */
    private void setReminder(ListName listName) {

        Calendar calendar = Calendar.getInstance();

        new DatePickerDialog(requireActivity(), (view2, year, month, dayOfMonth) -> {

            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            new TimePickerDialog(getActivity(), (view1, hourOfDay, minute1) -> {

                c.set(year, month, dayOfMonth, hourOfDay, minute1, 0);

                listName.setRemindAt(c.getTime());
                startAlarm(c, listName.getId(), listName.getName());

                model.update(listName);

                adapter.notifyDataSetChanged();

                Toast.makeText(getActivity(), getResources().getString(R.string.reminder_set), Toast.LENGTH_SHORT).show();

            }, hour, minute, true).show();

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    /**
     * Opens a colour wheel that starts at the item's colour; only the OK button stores a colour,
     * and moving the wheel alone does nothing.
     */
    private void openColorPicker(ListName listName) {

        ColorPickerDialogBuilder
                .with(requireActivity())
                .initialColor(listName.getColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(7)
                .lightnessSliderOnly()
                .setOnColorSelectedListener(selectedColor -> {
                })
                .setPositiveButton(getResources().getString(R.string.okay), (dialog, selectedColor, allColors) -> {
                    // Also stores the picked colour as "key_color_selected_list" in the shared
                    // preferences, apart from the item.
                    preferences.edit().putInt("key_color_selected_list", selectedColor).apply();

                    listName.setColor(selectedColor);
                    model.update(listName);

                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {

                })
                .build()
                .show();
    }

    /**
     * Carries widget taps handled by WidgetJobIntentService back into this fragment.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The service always puts "sent_position"; an intent without it would read as 0.
            checkedWidget(intent.getIntExtra("sent_position", 0));
        }
    };

    /**
     * Shared end point of the receiver and the widget callback: it toggles the item at that index
     * and refreshes just that row.
     */
    @Override
    public void checkedWidget(int position) {
        // the widget service reports -1 when no valid item was clicked
        if (listNamesList == null || position < 0 || position >= listNamesList.size()) return;

        ListName listName = listNamesList.get(position);

        listName.setChecked(!listName.isChecked());

        model.update(listName);

        adapter.notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered from the activity it was registered on in onCreateView.
        requireActivity().unregisterReceiver(broadcastReceiver);
    }
}
