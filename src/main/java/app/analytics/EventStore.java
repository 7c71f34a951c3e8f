/*
 * Persists failed BI trace events in the events table and removes them again by id, through one
 * shared instance. The writable database is opened from dbHelper on the first save or delete and
 * kept in database for every later call, so both methods share one connection.
 */
package app.analytics;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.impl.analytics.modle.BITraceFailEventModel;

import org.json.JSONObject;

public class EventStore {
    public EventDatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public volatile static EventStore instance;

    public static EventStore getInstance() {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
        return instance;
    }

    public void deleteEvent(BITraceFailEventModel failEventModel) {
        try {
            // The database is opened on first use and then reused, so dbHelper must be set before
            // the first call.
            if (database == null) {
                database = dbHelper.getWritableDatabase();
            }
            // Matches rows by the model's id in the uniqueid column; deleteRes is the number of
            // rows removed, 0 when none matched.
            int deleteRes = database.delete("events", "uniqueid = ?", new String[]{failEventModel.getId()});
            Log.d("deleteRes is = " + deleteRes);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    public void saveEvent(BITraceFailEventModel failEventModel) {
        try {
            if (database == null) {
                database = dbHelper.getWritableDatabase();
            }
            ContentValues cv = new ContentValues();
            cv.put("name", failEventModel.getName());
            // The model's value is stored as JSON text.
            JSONObject values = new JSONObject(failEventModel.getValue());
            cv.put("value", values.toString());
            cv.put("eventtime", failEventModel.getTime());
            cv.put("uniqueid", failEventModel.getId());
            // CONFLICT_IGNORE with the UNIQUE uniqueid column means saving an id that is already
            // stored leaves the first row untouched and raises no error.
            database.insertWithOnConflict("events", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }
}
