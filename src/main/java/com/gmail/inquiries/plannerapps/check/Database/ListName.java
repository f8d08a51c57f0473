package com.gmail.inquiries.plannerapps.check.Database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One item of the to-do list. Position is its place in the list, color its row background, and
 * remindAt the time of its reminder, or null when it has none.
 */
@Entity(tableName = "list_table")
public class ListName {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private final String name;
    private int position;
    private int color;
    private boolean checked;
    private Date remindAt;

    public ListName(String name, int position, int color) {
        this.name = name;
        this.position = position;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Date getRemindAt() {
        return remindAt;
    }

    public void setRemindAt(Date remindAt) {
        this.remindAt = remindAt;
    }
}
