// Stand-in for the QuadFlask colour picker, which no registry here serves: only the members that
// ToDoFragment calls, written from those calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
