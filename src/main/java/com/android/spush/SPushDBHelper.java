/*
 * Keeps pushed messages in one SQLite table keyed by (category, id), so a message pulled twice is
 * stored once. insertItems adds rows with all three flags at 0, every query returns rows newest
 * first by create_time, and the set methods turn one flag to 1 for one key. getInstance hands out
 * one helper per application, so the push service, the notification handler and the message centre
 * work on the same database.
 */
package com.android.spush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushed messages: one row per (category, id), with read, deleted and notified flags.
 */
public class SPushDBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "push_item";
    private static SPushDBHelper instance;
    private final Context context;

    private SPushDBHelper(Context context) {
        super(context, "spush.db", null, 1);
        this.context = context;
    }

    /** The store of the context's application. */
    public static synchronized SPushDBHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing against the application context rather than the caller's lets activities and
        // services of one application share the same helper.
        if (instance == null || instance.context != app) {
            instance = new SPushDBHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key makes a second insert of the same category and id a conflict,
        // which insertItems ignores; read, deleted and notified start at 0.
        db.execSQL("CREATE TABLE " + TABLE + " (category TEXT NOT NULL, id INTEGER NOT NULL, title TEXT, content TEXT,"
                + " action_url TEXT, create_time INTEGER, read INTEGER NOT NULL DEFAULT 0,"
                + " deleted INTEGER NOT NULL DEFAULT 0, notified INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (category, id))");
    }

    /**
     * With version 1 passed to the constructor, there is no older schema to migrate from.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the items not stored yet; returns how many were new. */
    public int insertItems(List<PushItem> items) {
        int added = 0;
        for (PushItem item : items) {
            ContentValues values = new ContentValues();
            values.put("category", item.category);
            values.put("id", item.id);
            values.put("title", item.title);
            values.put("content", item.content);
            values.put("action_url", item.actionUrl);
            values.put("create_time", item.createTime);
            // CONFLICT_IGNORE makes the insert return -1 for an existing key instead of throwing,
            // so only new rows count, e.g. three items of which one is already stored return 2; an
            // existing row keeps its old texts and flags.
            if (getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                added++;
            }
        }
        return added;
    }

    public List<PushItem> queryNotDeletedItems() {
        return query("deleted = 0", null);
    }

    public List<PushItem> queryNotNotifiedItems() {
        // Rows deleted before being notified are left out too, so a deleted message is never
        // posted.
        return query("deleted = 0 AND notified = 0", null);
    }

    public PushItem queryItem(String category, long id) {
        List<PushItem> items = query("category = ? AND id = ?", new String[]{category, String.valueOf(id)});
        // Null when no row has that key; deleted rows are still found here.
        return items.isEmpty() ? null : items.get(0);
    }

    public void setItemRead(String category, long id) {
        set("read", category, id);
    }

    public void setItemDeleted(String category, long id) {
        set("deleted", category, id);
    }

    public void setItemNotified(String category, long id) {
        set("notified", category, id);
    }

    /**
     * Sets the named flag column to 1 for one key; a key with no row changes nothing. The flag
     * name goes into the SQL as a column name, and only the three setters above call this, each
     * with a fixed name.
     */
    private void set(String flag, String category, long id) {
        ContentValues values = new ContentValues();
        values.put(flag, 1);
        getWritableDatabase().update(TABLE, values, "category = ? AND id = ?", new String[]{category, String.valueOf(id)});
    }

    /**
     * Runs the selection newest first and maps each row to a PushItem; deleted and notified are
     * not read back, and try-with-resources closes the cursor even if mapping throws.
     */
    private List<PushItem> query(String selection, String[] args) {
        List<PushItem> items = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE,
                new String[]{"category", "id", "title", "content", "action_url", "create_time", "read"},
                selection, args, null, null, "create_time DESC")) {
            while (c.moveToNext()) {
                PushItem item = new PushItem();
                item.category = c.getString(0);
                item.id = c.getLong(1);
                item.title = c.getString(2);
                item.content = c.getString(3);
                item.actionUrl = c.getString(4);
                item.createTime = c.getLong(5);
                item.read = c.getInt(6);
                items.add(item);
            }
        }
        return items;
    }
}
