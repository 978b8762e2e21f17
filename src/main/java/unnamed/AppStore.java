/*
 * Keeps a SQLite table of downloads, one row per app id, holding name, link, image link, file
 * path, progress and status. onCreate builds the table only if it is missing, and onUpgrade drops
 * and rebuilds it, so a version bump discards all rows. A row is inserted once per id; after that
 * its status or progress is changed by id. Readers fetch one value by id, or list every row whose
 * status is not STATUS_NONE. Listing also removes finished rows whose file has gone from disk.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class AppStore extends SQLiteOpenHelper{
    /**
     * Raising this makes onUpgrade drop the download table, losing every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "contactsManager";
    private static final String TABLE_DOWNLOAD = "tbl_download";
    private static final String COLUMN_APP_ID = "app_id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_LINK = "link";
    private static final String COLUMN_LINK_IMAGE = "link_image";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_CURRENT_DOWNLOAD = "current_download";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_PATH_ROOT = "pathRoot";

    public AppStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tableExists check means calling onCreate again does not fail on an existing table.
        if (!tableExists(db, TABLE_DOWNLOAD))
            db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + "("
                    + COLUMN_APP_ID + " TEXT PRIMARY KEY,"
                    + COLUMN_NAME + " TEXT,"
                    + COLUMN_LINK + " TEXT,"
                    + COLUMN_LINK_IMAGE + " TEXT,"
                    + COLUMN_PATH + " TEXT,"
                    + COLUMN_CURRENT_DOWNLOAD + " INTEGER,"
                    + COLUMN_STATUS + " INTEGER" + "0000000000000000"
                    + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);

        onCreate(db);
    }

    /**
     * Reads columns by index 0 to 6, which follows the CREATE order: app_id, name, link,
     * link_image, path, current_download, status. Reordering the columns breaks these reads.
     */
    public ArrayList<AppItem> getActiveDownloads() {
        ArrayList<AppItem> appItems = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectDownloads;

        // Rows still at STATUS_NONE (0) are left out. Every other status is returned, including
        // STATUS_ERROR.
        selectDownloads = "SELECT * FROM '"+TABLE_DOWNLOAD+ "' WHERE status NOT IN ('"+ ApiConfig.STATUS_NONE+"') ";
        Cursor cursor = db.rawQuery(selectDownloads, null);

        ArrayList<String> idList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                AppItem appItem = new AppItem();
                appItem.setAppId(cursor.getString(0));
                appItem.setAppName(cursor.getString(1));
                appItem.setLink(cursor.getString(2));
                appItem.setLinkImage(cursor.getString(3));
                appItem.setPath(cursor.getString(4));
                appItem.setCurrentDownload(cursor.getInt(5));
                appItem.setStatus(cursor.getInt(6));

                if (cursor.getInt(6) == ApiConfig.STATUS_DONE){
                    File apkFile = new File(Uri.parse(cursor.getString(4)).getPath());
                    if (!apkFile.exists()){
                        idList.add(cursor.getString(0));
                    }else {
                        appItems.add(appItem);
                    }
                } else {
                    appItems.add(appItem);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        // Deletions wait until the cursor is closed, so no rows are removed while the query is
        // still being read. The stale rows are already left out of the returned list.
        if (idList != null && idList.size() > 0) {
            for (String appId: idList) {
                deleteDownload(appId);
            }
        }

        return appItems;
    }

    /**
     * Looks the name up in sqlite_master; any matching row means the table exists.
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean isExist = false;
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isExist = true;
            }
            cursor.close();
        }
        return isExist;
    }

    /**
     * Does nothing for a null item and only logs when the app id already has a row, so a repeat
     * call never overwrites stored progress or status.
     */
    public void insertDownload(AppItem item){
       if (item != null){
           if (!downloadExists(item.getAppId())){
               String insertQuery = "insert into '" + TABLE_DOWNLOAD + "'(" +
                       COLUMN_APP_ID + "," +

                       COLUMN_NAME + "," +
                       COLUMN_LINK + "," +
                       COLUMN_LINK_IMAGE + "," +
                       COLUMN_PATH + "," +
                       COLUMN_CURRENT_DOWNLOAD + "," +
                       COLUMN_STATUS+")" +
                       " values(?,?,?,?,?,?,?)";
               SQLiteDatabase db = this.getWritableDatabase();
               // Every value goes through String.valueOf, so a null field is stored as the text
               // "null" rather than SQL NULL.
               db.execSQL(insertQuery, new Object[]{
                       String.valueOf(item.getAppId()),
                       String.valueOf(item.getAppName()),
                       String.valueOf(item.getLink()),
                       String.valueOf(item.getLinkImage()),
                       String.valueOf(item.getPath()),
                       String.valueOf(item.getCurrentDownload()),
                       String.valueOf(item.getStatus())});
           }else {
               Log.d("test_id","Constant ");
           }


       }
    }
    /**
     * The id is bound as a parameter. A null id becomes the string "null" and is matched as that
     * text.
     */
    private boolean downloadExists(String appId) {
        boolean isExist = false;
        String sql = "select * from " + TABLE_DOWNLOAD + " where "+COLUMN_APP_ID+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(appId)});
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                isExist = true;
            }
            cursor.close();
        }
        return isExist;
    }

    /**
     * Reads column 6 of the matching row. app_id is the primary key, so the loop sees at most one
     * row. The default 4 equals ApiConfig.STATUS_ERROR, so a missing row and an error row give the
     * same result.
     */
    public int getDownloadStatus(String appId){
        String downloadSelectQuery = "SELECT * FROM "+TABLE_DOWNLOAD+ " where "+COLUMN_APP_ID+"=? ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(downloadSelectQuery, new String[]{String.valueOf(appId)});
        // 4 is returned when the app has no row
        int status = 4;
        if (cursor.getCount() > 0){
            if (cursor.moveToFirst()){
                do {
                    status = cursor.getInt(6);
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        return status;
    }
    /**
     * Changes only an existing row. With no row for appId, the UPDATE matches nothing and nothing
     * is inserted.
     */
    public void updateStatus(int status, String appId){
        String updateQuery = "UPDATE '"+TABLE_DOWNLOAD+"' SET "+COLUMN_STATUS+" =? WHERE "+ COLUMN_APP_ID + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(updateQuery, new Object[]{String.valueOf(status), String.valueOf(appId)});
    }

    /**
     * Like updateStatus, this only touches an existing row and writes the progress value into
     * current_download.
     */
    public void updateCurrentDownload(int current, String appId){
        String updateQuery = "UPDATE '"+TABLE_DOWNLOAD+"' SET '"+COLUMN_CURRENT_DOWNLOAD +"' =? WHERE "+ COLUMN_APP_ID + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(updateQuery, new Object[]{String.valueOf(current), String.valueOf(appId)});
    }

    /**
     * Same lookup as getDownloadStatus, but reads column 5, the progress value.
     */
    public int getCurrentDownload(String appId){
        // 4 is returned when the app has no row
        int currentDownload=4;
        String downloadSelectQuery = "SELECT * FROM "+TABLE_DOWNLOAD+ " where "+COLUMN_APP_ID+"=? " ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(downloadSelectQuery, new String[]{String.valueOf(appId)});
        if (cursor.getCount() > 0){
            if (cursor.moveToFirst()){
                do {
                    currentDownload = cursor.getInt(5);
                }while (cursor.moveToNext());
            }
        }
        Log.d("test_id","Progress: "+currentDownload);
        cursor.close();
        return currentDownload;
    }

    /**
     * Removes the row for appId; nothing happens if no such row exists.
     */
    public void deleteDownload(String appId){
        String deleteQuery = "DELETE FROM "+TABLE_DOWNLOAD+ " WHERE "+COLUMN_APP_ID +" =?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(deleteQuery, new Object[]{String.valueOf(appId)});
    }
}
