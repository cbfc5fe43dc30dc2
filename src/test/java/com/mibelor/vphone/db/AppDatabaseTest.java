/*
 * Builds a version 1 "virtual_phone" database by hand, with only the AppInfo and Message tables.
 * It then clears AppDatabase's cached instance, so the next open runs against that old file.
 * Inserting and reading a resolution through ResolutionRepository works, which shows that the
 * version 1 file is migrated and gets a working resolution table.
 */
package com.mibelor.vphone.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralmemex.xmaster.common.ResolutionRepository;
import com.ralmemex.xmaster.db.entity.ResolutionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void versionOneDatabaseIsMigratedAndKeepsResolutions() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A database of version 1: the tables it had, without resolution_info.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("virtual_phone"), null);
        v1.execSQL("CREATE TABLE `AppInfo` (`name` TEXT NOT NULL, `icon` TEXT NOT NULL, `sort` INTEGER NOT NULL, `packageName` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        v1.execSQL("CREATE TABLE `Message` (`createTime` INTEGER NOT NULL, `read` INTEGER NOT NULL, `type` INTEGER NOT NULL, `messageId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL)");
        // With the version set to 1, Room treats the file as old and upgrades it instead of
        // creating a fresh one.
        v1.setVersion(1);
        v1.close();
        // The database is opened once per process; this test opens it afresh on the old file.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        // Room refuses the main thread.
        FutureTask<Integer> work = new FutureTask<>(() -> {
            ResolutionRepository repository = new ResolutionRepository(app);
            repository.insert(new ResolutionBean(720, 1280, 320));
            // Reading back the inserted row shows that the migrated table both stores and returns
            // rows.
            return repository.getAll().get(0).width;
        });
        new Thread(work).start();
        // get blocks until the worker thread finishes and rethrows any failure there as an
        // ExecutionException.
        assertEquals(720, (int) work.get());
    }
}
