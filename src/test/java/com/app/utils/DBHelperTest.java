/*
 * Exercises DBHelper on Robolectric activities. The first test installs the database through
 * checkDatabase, finishes every activity, then expects the four tables and a photo round trip
 * through PhotoItem. The second writes a version-1 file by hand and expects checkDatabase to bring
 * it to version 3 with the missing table and column added.
 */
package com.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.AppManager;
import com.welsanex.app.fun.grow.bean.PhotoItem;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    /**
     * MyMessage is absent from the hand-built version-1 file, so the upgrade test finds it only if
     * the upgrade creates it.
     */
    private static final String[] TABLES = {"PhotoItem", "CollectHistory", "SearchHistory", "MyMessage"};

    @Test
    public void installsBundledDatabaseAndKeepsAPhoto() throws Exception {
        ActivityController<BaseFragmentActivity> screen = Robolectric.buildActivity(BaseFragmentActivity.class).create();
        DBHelper.checkDatabase(screen.get());
        // the screen that installed it is gone, and no other is open: the database still works
        screen.destroy();
        AppManager.getAppManager().finishAllActivity();
        // The instance is fetched by database name alone, with no context, after all activities
        // are finished.
        DBHelper db = DBHelper.getInstance(DBHelper.DATABASE_NAME_ALBUM);
        for (String table : TABLES) assertTrue(table, db.isTableExists(table));

        // The temp file gives the item an image path that really exists. The item is then read
        // back by uid and date.
        File image = File.createTempFile("photo", ".jpg");
        PhotoItem item = new PhotoItem();
        item.uid = "7";
        item.sync = PhotoItem.UPDATE_NO;
        item.addTime = "2024-05-01";
        item.imagePath = image.getPath();
        item.desc = "第一张";
        item.modifyState = PhotoItem.MODIFY_NO;
        assertTrue(PhotoItem.insertPhotoItem(item));

        // Exactly one match for uid "7" and the date string shows the lookup filters on both, as
        // they were stored.
        ArrayList<PhotoItem> photos = PhotoItem.getPhotosByDate("7", "2024-05-01");
        assertEquals(1, photos.size());
        assertEquals("第一张", photos.get(0).desc);
        assertEquals(image.getPath(), photos.get(0).imagePath);
    }

    @Test
    public void upgradeFromVersionOneAddsColumnsAndMessages() {
        Activity activity = Robolectric.buildActivity(BaseFragmentActivity.class).create().get();
        // The file is created at the same path checkDatabase uses, so checkDatabase meets an
        // existing version-1 database.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(SdLocal.getDatabasePath(activity, DBHelper.DATABASE_NAME_ALBUM), null);
        old.execSQL("CREATE TABLE PhotoItem (Id INTEGER PRIMARY KEY AUTOINCREMENT, Uid TEXT, Sync INTEGER, AddTime TEXT, ImagePath TEXT, Desc TEXT, PictureId INTEGER, ModifyState INTEGER)");
        // This CollectHistory has no ArticleID column, which the upgrade must add.
        old.execSQL("CREATE TABLE CollectHistory (Id INTEGER PRIMARY KEY AUTOINCREMENT, Uid TEXT, Name TEXT, Type INTEGER, Time INTEGER, VideoIndex INTEGER)");
        old.execSQL("CREATE TABLE SearchHistory (Id INTEGER PRIMARY KEY AUTOINCREMENT, Uid TEXT, Name TEXT, Type INTEGER, Time INTEGER)");
        // The version is the SQLite user_version, so the upgrade starts from 1.
        old.setVersion(1);
        old.close();

        DBHelper.checkDatabase(activity);
        DBHelper db = DBHelper.getInstance(DBHelper.DATABASE_NAME_ALBUM);
        for (String table : TABLES) assertTrue(table, db.isTableExists(table));
        assertTrue(db.isColumeExists("CollectHistory", "ArticleID"));
        // Version 3 shows that one checkDatabase call upgrades all the way from 1.
        assertEquals(3, db.getDatabaseVersion());
    }
}
