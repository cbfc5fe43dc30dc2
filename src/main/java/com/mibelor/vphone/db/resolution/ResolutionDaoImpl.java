/*
 * A Room-style data access object for the resolution_info table, whose rows hold width, height and
 * dpi. Writes use a prepared insertion adapter and a shared delete statement, both built once in
 * the constructor, and each write runs inside its own transaction. Reads acquire a one-off
 * RoomSQLiteQuery, map the cursor column by column into ResolutionBean objects, and release both
 * the cursor and the query in finally. Every public method first asserts that no suspending
 * transaction is active on the calling thread.
 */
package com.mibelor.vphone.db.resolution;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.ralmemex.xmaster.db.entity.ResolutionBean;

import java.util.ArrayList;
import java.util.List;

public final class ResolutionDaoImpl implements ResolutionDao {

    /**
     * Owns the transactions and the compiled statements that every method here uses.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ResolutionBean> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public ResolutionDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<ResolutionBean>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so with an integer primary key SQLite picks a
                // new id for a bean that has none. A non-zero id that already exists makes OR
                // REPLACE overwrite that row.
                return "INSERT OR REPLACE INTO `resolution_info`(`id`,`width`,`height`,`dpi`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ResolutionBean entity) {
                // Bind positions follow the column list in createQuery: 1 id, 2 width, 3 height, 4
                // dpi.
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.width);
                statement.bindLong(3, entity.height);
                statement.bindLong(4, entity.dpi);
            }
        };
        // The statement is handed out by acquire and must be released after each use so that later
        // calls can reuse it.
        deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With an integer bound and no wildcard characters, LIKE compares the id's text
                // form, so 7 matches only the row with id 7, not 17.
                return "delete from resolution_info where id like ?";
            }
        };
    }

    @Override
    public void insert(ResolutionBean... resolution_infos) {
        this.database.assertNotSuspendingTransaction();
        // One transaction wraps the whole varargs batch. If any insert throws,
        // setTransactionSuccessful is skipped and none of the beans are kept.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(resolution_infos);
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran; otherwise it rolls
            // back.
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteById(int id) {
        this.database.assertNotSuspendingTransaction();
        // The id is bound before the transaction starts. The statement is released in finally
        // after the transaction ends, even when the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        _stmt.bindLong(1, id);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public List<ResolutionBean> getAll() {
        // Rows come back sorted by ascending id; an empty table yields an empty list, never null.
        final String _sql = "select * from resolution_info order by id asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false);
        try {
            // Column indexes are resolved once by name, so the loop does not depend on the column
            // order of select *. A missing column throws.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfDpi = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dpi");
            final List<ResolutionBean> _result = new ArrayList<ResolutionBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ResolutionBean _item;
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                final int _tmpDpi;
                _tmpDpi = _cursor.getInt(_cursorIndexOfDpi);
                // The constructor takes only width, height and dpi, so the id is filled in
                // afterwards from the row.
                _item = new ResolutionBean(_tmpWidth, _tmpHeight, _tmpDpi);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed first, then the query object is returned to RoomSQLiteQuery's
            // pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ResolutionBean getById(int id) {
        // Uses the same LIKE matching as the delete statement.
        final String _sql = "select * from resolution_info where id like ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfDpi = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dpi");
            final ResolutionBean _result;
            // Only the first matching row is read; when nothing matches, null is returned.
            if (_cursor.moveToFirst()) {
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                final int _tmpDpi;
                _tmpDpi = _cursor.getInt(_cursorIndexOfDpi);
                _result = new ResolutionBean(_tmpWidth, _tmpHeight, _tmpDpi);
                _result.id = _cursor.getInt(_cursorIndexOfId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        // Reads the largest id, not the number of rows. For ids 1, 2 and 5, the first row of this
        // descending query gives 5; an empty table leaves the result at 0.
        final String _sql = "select id from resolution_info order by id desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
