/*
 * Keeps one process-wide Room database, named list_database, for the list_table of ListName rows,
 * and builds it on first request. The class is also its own type converter, so Date fields are
 * stored as epoch-millisecond Long values, and null passes through unchanged both ways.
 */
package com.gmail.inquiries.plannerapps.check.Database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import java.util.Date;

@Database(entities = {ListName.class}, version = 1, exportSchema = false)
@TypeConverters(ListDatabase.class)
public abstract class ListDatabase extends RoomDatabase {

    private static ListDatabase instance;

    public abstract ListNameDao listNameDao();

    // Synchronized so that two threads asking at once cannot each build a database. The
    // application context is used so the singleton holds no activity.
    public static synchronized ListDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    ListDatabase.class, "list_database").build();
        }
        return instance;
    }

    // A reminder is stored as milliseconds since the epoch.
    @TypeConverter
    public static Date toDate(Long millis) {
        return millis == null ? null : new Date(millis);
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }
}
