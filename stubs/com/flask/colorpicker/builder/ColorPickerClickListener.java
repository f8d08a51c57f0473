// Stand-in for the QuadFlask colour picker, which no registry here serves: only the members that
// ToDoFragment calls, written from those calls.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
