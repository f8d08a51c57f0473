package com.gmail.inquiries.plannerapps.check;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.gmail.inquiries.plannerapps.check.Database.ListName;
import com.gmail.inquiries.plannerapps.check.Database.ListNameViewModel;

import java.util.Date;

/**
 * One dialog serves two modes chosen by key. "edit_dialog" renames a list item through the
 * ViewModel, and "title_dialog" stores the app title in SharedPreferences.
 */
public class EditListDialog extends DialogFragment {
    private String name;
    private int id;
    private int position;
    private Date remind;
    private int color;
    private boolean checked;
    private String key;
    private ListNameViewModel model;
    private EditText editText;
    private SharedPreferences prefs;

    /**
     * Any key other than "edit_dialog" or "title_dialog" leaves the OK button with no effect, and
     * the dialog stays open.
     */
    EditListDialog(String name, int id, int position, Date remind, int color, boolean checked, String key) {
        // The values travel as arguments, so the dialog made again after a rotation has them too.
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putInt("id", id);
        args.putInt("position", position);
        args.putSerializable("remind", remind);
        args.putInt("color", color);
        args.putBoolean("checked", checked);
        args.putString("key", key);
        setArguments(args);
    }

    /** The fragment manager makes the dialog again with this constructor and its arguments. */
    public EditListDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View v = inflater.inflate(R.layout.dialog, null);
        // The positive button gets a null listener here; its handler is attached in onStart.
        builder.setView(v)
                .setTitle(" ")
                .setPositiveButton(getResources().getString(R.string.okay), null)
                .setNegativeButton(getResources().getString(R.string.cancel), null);
        editText = v.findViewById(R.id.new_dialog_edit);
        editText.setText(name);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This method called to overcome button default functionality to dismiss dialog.
        AlertDialog d = (AlertDialog) getDialog();
        // The dialog's buttons exist only after the dialog is shown, which super.onStart() does.
        // That is why this lookup cannot move into onCreateDialog.
        Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {
            if (key.equals("edit_dialog")) {
                String text = editText.getText().toString();
                // Empty input saves nothing and keeps the dialog open. Whitespace-only text is not
                // empty and is accepted.
                if (text.isEmpty()) {
                    // Show an error icon when the text is empty.
                    Drawable iconError = getResources().getDrawable(R.drawable.ic_error);
                    // setCompoundDrawables draws the icon with the bounds it already has, so the
                    // intrinsic size must be set first or the icon does not appear.
                    iconError.setBounds(0, 0,
                            iconError.getIntrinsicWidth(), iconError.getIntrinsicHeight());
                    editText.setCompoundDrawables(null, null, iconError, null);
                } else {
                    // The original id, position, color, checked state and reminder are passed back
                    // unchanged, so only the name differs from the stored item.
                    ListName item = new ListName(text, position, color);
                    item.setId(id);
                    item.setChecked(checked);
                    item.setRemindAt(remind);
                    model.update(item);
                    d.dismiss();
                }
            } else if (key.equals("title_dialog")) {
                String text = editText.getText().toString();
                if (text.isEmpty()) {
                    // Show an error icon when the text is empty.
                    Drawable iconError = getResources().getDrawable(R.drawable.ic_error);
                    iconError.setBounds(0, 0,
                            iconError.getIntrinsicWidth(), iconError.getIntrinsicHeight());
                    editText.setCompoundDrawables(null, null, iconError, null);
                } else {
                    // Put new title in SharedPreferences, reload mainActivity and update widget.
                    prefs.edit().putString("colorToDo", text).apply();
                    d.dismiss();
                    // With CLEAR_TOP and no SINGLE_TOP, the running MainActivity is finished and
                    // created again. Its onCreate then reads the new "colorToDo" title.
                    Intent intent = new Intent(requireActivity(), MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    requireActivity().overridePendingTransition(
                            android.R.anim.fade_in, android.R.anim.fade_out);
                    // Update widget.
                    AppWidgetManager appWidgetManager =
                            AppWidgetManager.getInstance(getActivity());
                    int[] idSet = appWidgetManager
                            .getAppWidgetIds(new ComponentName(getActivity(),
                                    MyAppWidgetProvider.class));
                    // All placed widgets are refreshed so their title matches. With no widgets on
                    // screen idSet is empty and nothing happens.
                    new MyAppWidgetProvider()
                            .onUpdate(getActivity(),
                                    AppWidgetManager.getInstance(getActivity()),
                                    idSet);
                }
            }
        }); //closing of onClickListener interface
    }

    /**
     * The ViewModel is scoped to the activity, so this dialog shares the instance the activity's
     * other screens use. onCreate runs before onCreateDialog and onStart, so the arguments and
     * model are set before the dialog is built or clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        name = args.getString("name");
        id = args.getInt("id");
        position = args.getInt("position");
        remind = (Date) args.getSerializable("remind");
        color = args.getInt("color");
        checked = args.getBoolean("checked");
        key = args.getString("key");
        // Create ViewModel instance.
        model = new ViewModelProvider(requireActivity()).get(ListNameViewModel.class);
    }
}
