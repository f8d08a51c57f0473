/*
 * Gives the screens a live, filtered view of the list items and queues every write to the DAO.
 * Each time searchFor sets a pattern, switchMap runs the DAO query again, so observers of
 * getAllNotes see only the rows for the latest pattern. Until searchFor is first called, the
 * pattern has no value and getAllNotes emits nothing.
 */
package com.gmail.inquiries.plannerapps.check.Database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared by the activity's screens. getAllNotes follows the LIKE pattern last given to searchFor;
 * writes run on one background thread, in the order they are made.
 */
public class ListNameViewModel extends AndroidViewModel {

    private final ListNameDao listNameDao;
    private final MutableLiveData<String> pattern = new MutableLiveData<>();
    private final LiveData<List<ListName>> allNotes;
    /**
     * One thread keeps the writes in call order, so an insert followed by an update lands in that
     * order, and it keeps Room off the main thread, where Room refuses to run.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public ListNameViewModel(@NonNull Application application) {
        super(application);
        listNameDao = ListDatabase.getInstance(application).listNameDao();
        allNotes = Transformations.switchMap(pattern, listNameDao::getAllNotes);
    }

    public void searchFor(String pattern) {
        this.pattern.setValue(pattern);
    }

    public LiveData<List<ListName>> getAllNotes() {
        return allNotes;
    }

    public void insert(ListName listName) {
        executor.execute(() -> listNameDao.insert(listName));
    }

    public void update(ListName listName) {
        executor.execute(() -> listNameDao.update(listName));
    }

    public void delete(ListName listName) {
        executor.execute(() -> listNameDao.delete(listName));
    }

    public void deleteAll() {
        executor.execute(listNameDao::deleteAll);
    }
}
