package com.gmail.inquiries.plannerapps.check.Database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ListNameDao {

    @Insert
    void insert(ListName listName);

    @Update
    void update(ListName listName);

    @Delete
    void delete(ListName listName);

    @Query("DELETE FROM list_table")
    void deleteAll();

    /**
     * The items whose name matches the LIKE pattern, in list order.
     */
    @Query("SELECT * FROM list_table WHERE name LIKE :pattern ORDER BY position")
    LiveData<List<ListName>> getAllNotes(String pattern);

    /**
     * All items in list order, read off the main thread by the widget.
     */
    @Query("SELECT * FROM list_table ORDER BY position")
    List<ListName> getAllNotess();
}
