/*
 * Creates the SQLite schema behind EventStore: a single events table whose uniqueid column is
 * UNIQUE, which lets EventStore ignore a repeated save of the same event id.
 */
package app.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDatabaseHelper extends SQLiteOpenHelper {
    public static final Integer DATABASE_VERSION = 1;

    public EventDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, null, version);
    }

    public EventDatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        System.out.println("创建数据库和表");

        // id autoincrements; name, value, eventtime and uniqueid are each stored as text.
        String sql = "create table events( id integer primary key autoincrement,name varchar(200),value varchar(200),eventtime varchar(200),uniqueid varchar(200) UNIQUE)";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        System.out.println("更新数据库版本为:"+newVersion);
    }

}
