package com.gmail.inquiries.plannerapps.check;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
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

/**
 * Adds a new item at the given position, in the color the user chose last.
 */
public class NewListDialog extends DialogFragment {
    private int position;
    private ListNameViewModel model;
    private EditText editText;

    NewListDialog(int position) {
        // The position travels as an argument, so the dialog made again after a rotation has it.
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    /** The fragment manager makes the dialog again with this constructor and its arguments. */
    public NewListDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View v = inflater.inflate(R.layout.dialog, null);
        builder.setView(v)
                .setTitle(" ")
                .setPositiveButton(getResources().getString(R.string.okay), null)
                .setNegativeButton(getResources().getString(R.string.cancel), null);
        editText = v.findViewById(R.id.new_dialog_edit);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The positive button is looked up once shown, so an empty name can keep the dialog open.
        AlertDialog d = (AlertDialog) getDialog();
        Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {
            String text = editText.getText().toString();
            if (text.isEmpty()) {
                // Show an error icon when the text is empty.
                Drawable iconError = getResources().getDrawable(R.drawable.ic_error);
                iconError.setBounds(0, 0,
                        iconError.getIntrinsicWidth(), iconError.getIntrinsicHeight());
                editText.setCompoundDrawables(null, null, iconError, null);
            } else {
                // ToDoFragment keeps the last picked color under this key.
                int color = PreferenceManager.getDefaultSharedPreferences(requireActivity())
                        .getInt("key_color_selected_list", Color.WHITE);
                model.insert(new ListName(text, position, color));
                d.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = requireArguments().getInt("position");
        model = new ViewModelProvider(requireActivity()).get(ListNameViewModel.class);
    }
}
