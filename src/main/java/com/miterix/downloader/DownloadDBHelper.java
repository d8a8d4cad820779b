/*
 * Keeps download records in one SQLite table, downloads, inside downloads.db at schema version
 * 206. onCreate and onUpgrade build or migrate that table. The other methods insert a request,
 * read rows back as DownloadBean objects, and rewrite status, progress, header and flag columns
 * for rows picked by _id. Every public method except the constructor and the two schema callbacks
 * is synchronized on the helper and catches its own exceptions, reporting failure as false, -1 or
 * -2, or an empty or partial list. Status is a plain number the methods move between, for example
 * insert at 191, pause to 193, resume back to 191, error at 400.
 */
package com.miterix.downloader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDBHelper extends SQLiteOpenHelper {
    public DownloadDBHelper(Context context) {
        // The version number passed here is the newest schema; raising it makes SQLiteOpenHelper
        // call onUpgrade with the stored version as the old one.
        super(context, "downloads.db", null, 206);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // A fresh database goes through the same path as an upgrade from version 0, so the full
        // CREATE TABLE statement lives in one place.
        onUpgrade(sQLiteDatabase, 0, 206);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Each case lists every column that the stored version lacks, and cases do not fall
        // through. SQLite rejects ADD COLUMN for a name that already exists, so a case must not
        // add a column that its version already has.
        switch (i) {
            // Version 0 drops any existing table and creates the full current schema, including
            // the m3u8 columns. It then returns so the shared m3u8 additions at the end are
            // skipped.
            case 0:
                try {
                    sQLiteDatabase.execSQL("DROP TABLE IF EXISTS downloads");
                    sQLiteDatabase.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT, mimetype TEXT, total_bytes INTEGER NOT NULL DEFAULT 0, current_bytes INTEGER NOT NULL DEFAULT 0, numfailed INTEGER NOT NULL DEFAULT 0, error_code INTEGER NOT NULL DEFAULT 0, lastmod BIGINT NOT NULL DEFAULT 0, referer_v2 TEXT, cookie_v2 TEXT, can_resume BOOLEAN NOT NULL DEFAULT 0, has_notify_complete BOOLEAN NOT NULL DEFAULT 0, etag TEXT, uri TEXT NOT NULL, status INTEGER NOT NULL DEFAULT 0, deleted BOOLEAN NOT NULL DEFAULT 0, local_uri TEXT, connection_type INTEGER NOT NULL DEFAULT 0,m3u8_info TEXT, m3u8_status TEXT, slice_status TEXT); ");
                } catch (Exception e) {
                    Log.e("DownloadDBHelper", "couldn't create table in downloads database", e);
                    // The exception is rethrown after logging so that opening the database fails,
                    // rather than leaving it without a table.
                    throw e;
                }
                return;
            case 106:
                addColumn(sQLiteDatabase, "has_notify_complete", "BOOLEAN NOT NULL DEFAULT 0");
                // Rows that already sit at status 200 or 400 are marked as notified, so the newly
                // added flag does not report old downloads again.
                sQLiteDatabase.execSQL("UPDATE downloads SET has_notify_complete=1 WHERE status=200 OR status=400");
                fixLegacyRows(sQLiteDatabase);
                addColumn(sQLiteDatabase, "connection_type", "INTEGER NOT NULL DEFAULT 0");
                addColumn(sQLiteDatabase, "referer_v2", "TEXT");
                addColumn(sQLiteDatabase, "cookie_v2", "TEXT");
                addColumn(sQLiteDatabase, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
                addColumn(sQLiteDatabase, "slice_status", "TEXT");
                break;
            case 200:
                fixLegacyRows(sQLiteDatabase);
                addColumn(sQLiteDatabase, "connection_type", "INTEGER NOT NULL DEFAULT 0");
                addColumn(sQLiteDatabase, "referer_v2", "TEXT");
                addColumn(sQLiteDatabase, "cookie_v2", "TEXT");
                addColumn(sQLiteDatabase, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
                addColumn(sQLiteDatabase, "slice_status", "TEXT");
                break;
            case 201:
                addColumn(sQLiteDatabase, "connection_type", "INTEGER NOT NULL DEFAULT 0");
                addColumn(sQLiteDatabase, "referer_v2", "TEXT");
                addColumn(sQLiteDatabase, "cookie_v2", "TEXT");
                addColumn(sQLiteDatabase, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
                addColumn(sQLiteDatabase, "slice_status", "TEXT");
                break;
            case 202:
                addColumn(sQLiteDatabase, "referer_v2", "TEXT");
                addColumn(sQLiteDatabase, "cookie_v2", "TEXT");
                addColumn(sQLiteDatabase, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
                addColumn(sQLiteDatabase, "slice_status", "TEXT");
                break;
            case 203:
                addColumn(sQLiteDatabase, "cookie_v2", "TEXT");
                addColumn(sQLiteDatabase, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
                addColumn(sQLiteDatabase, "slice_status", "TEXT");
                break;
            case 204:
                addColumn(sQLiteDatabase, "slice_status", "TEXT");
                break;
            case 205:
                break;
            // An old version not listed above, such as 150, returns without any schema change.
            default:
                return;
        }
        // every upgrade path ends by adding the m3u8 columns
        addColumn(sQLiteDatabase, "m3u8_info", "TEXT");
        addColumn(sQLiteDatabase, "m3u8_status", "TEXT");
    }

    /**
     * Migrates rows from a schema that kept the file location in a hint column. It adds local_uri
     * and error_code, copies hint into local_uri, and clamps status: any value of 400 or more
     * becomes 400, any value below 200 becomes 193, and 200 to 399 stays. For example, 404 becomes
     * 400 and 190 becomes 193.
     */
    private void fixLegacyRows(SQLiteDatabase sQLiteDatabase) {
        addColumn(sQLiteDatabase, "local_uri", "TEXT");
        addColumn(sQLiteDatabase, "error_code", "INTEGER NOT NULL DEFAULT 0");
        try {
            // All rows are read into memory first, and the cursor is closed before any UPDATE
            // runs, so the table is not written while it is being iterated.
            List<DownloadBean> arrayList = new ArrayList<>();
            Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT _id, hint, status FROM downloads", null);
            while (rawQuery.moveToNext()) {
                DownloadBean downloadBean = new DownloadBean();
                downloadBean.setId(rawQuery.getInt(rawQuery.getColumnIndex("_id")));
                downloadBean.setLocalUri(rawQuery.getString(rawQuery.getColumnIndex("hint")));
                downloadBean.setStatus(rawQuery.getInt(rawQuery.getColumnIndex("status")));
                if (downloadBean.getStatus() >= 400) {
                    downloadBean.setStatus(400);
                }
                if (downloadBean.getStatus() < 200) {
                    downloadBean.setStatus(193);
                }
                arrayList.add(downloadBean);
            }
            rawQuery.close();
            for (DownloadBean downloadBean2 : arrayList) {
                sQLiteDatabase.execSQL("UPDATE downloads SET local_uri=?, status=" + downloadBean2.getStatus() + " WHERE _id=" + downloadBean2.getType(),
                        new Object[]{String.valueOf(downloadBean2.getFilePath())});
            }
        } catch (Exception e) {
            // A failure here is only printed, so the caller's migration goes on to add the
            // remaining columns.
            e.printStackTrace();
        }
    }

    /**
     * The column name and its type are pasted into the SQL text, because ALTER TABLE cannot take
     * bound parameters for them.
     */
    private void addColumn(SQLiteDatabase sQLiteDatabase, String str, String str2) {
        sQLiteDatabase.execSQL("ALTER TABLE downloads ADD COLUMN " + str + " " + str2);
    }

    /**
     * Inserts one row with status 191 and a lastmod of now, writes the new row id back into the
     * request, and returns it. It returns -2 when the disk is full (SQLiteFullException) and -1 on
     * any other failure.
     */
    public synchronized int insertRequest(DownloadRequest request) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            StringBuilder append = new StringBuilder().append("INSERT INTO downloads(");
            append.append("title").append(",");
            append.append("description").append(",");
            append.append("lastmod").append(",");
            append.append("mimetype").append(",");
            append.append("uri").append(",");
            append.append("referer_v2").append(",");
            append.append("status").append(",");
            append.append("cookie_v2").append(",");
            append.append("local_uri").append(",");
            append.append("connection_type").append(") VALUES (?,?,?,?,?,?,?,?,?,?)");
            String localUri = Uri.fromFile(new File(request.getFilePath())).toString();
            // Bind values follow the column list above by position. A null or empty string becomes
            // "", except the cookie, which stays NULL when there is none. connection_type is 2 for
            // Wi-Fi, 1 for another network, and 0 for none.
            writableDatabase.execSQL(append.toString(), new Object[]{
                    TextUtils.isEmpty(request.getFileName()) ? "" : request.getFileName(),
                    TextUtils.isEmpty(request.getReferer()) ? "" : request.getReferer(),
                    System.currentTimeMillis(),
                    TextUtils.isEmpty(request.getTag()) ? "" : request.getTag(),
                    TextUtils.isEmpty(request.getUrl()) ? "" : request.getUrl(),
                    TextUtils.isEmpty(request.getUserAgent()) ? "" : request.getUserAgent(),
                    191,
                    request.getCookie2(),
                    TextUtils.isEmpty(localUri) ? "" : localUri,
                    DownloadUtils2.isWifiConnected() ? 2 : DownloadUtils2.isNetworkAvailable() ? 1 : 0});
            // last_insert_rowid() is per connection, so every row of this SELECT carries the same
            // value. Reading the first row is enough, and the table has at least one row right
            // after the insert.
            Cursor rawQuery = writableDatabase.rawQuery("SELECT LAST_INSERT_ROWID() FROM downloads", null);
            if (rawQuery.moveToFirst()) {
                int i = rawQuery.getInt(0);
                rawQuery.close();
                request.setId(i);
                return i;
            }
            rawQuery.close();
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "add request error", e);
            if (e instanceof SQLiteFullException) {
                return -2;
            }
        }
        return -1;
    }

    /**
     * Fills a list with one DownloadBean per row of the cursor that DownloadQuery.query builds
     * from this helper and the flag. On an exception it logs and returns whatever rows were read
     * so far, which may be none.
     */
    public synchronized List<DownloadBean> queryDownloads(DownloadQuery downloadQuery, boolean z) {
        List<DownloadBean> arrayList;
        arrayList = new ArrayList<>();
        try {
            Cursor query = downloadQuery.query(this, z);
            while (query.moveToNext()) {
                DownloadBean downloadBean = new DownloadBean();
                downloadBean.setId(query.getInt(query.getColumnIndex("_id")));
                downloadBean.setTitle(query.getString(query.getColumnIndex("title")));
                downloadBean.setDescription(query.getString(query.getColumnIndex("description")));
                downloadBean.setCurrentBytes(query.getLong(query.getColumnIndex("current_bytes")));
                downloadBean.setTotalBytes(query.getLong(query.getColumnIndex("total_bytes")));
                downloadBean.setDeleted(query.getInt(query.getColumnIndex("deleted")) > 0);
                boolean z2 = true;
                downloadBean.setNotifyComplete(query.getInt(query.getColumnIndex("has_notify_complete")) > 0);
                // Columns and bean setters do not pair by name here: error_code goes to
                // setProgress, etag to setMimeType, referer_v2 to setUserAgent and mimetype to
                // setTag. Code that writes these columns must use the matching getters.
                downloadBean.setProgress(query.getInt(query.getColumnIndex("error_code")));
                downloadBean.setStatus(query.getInt(query.getColumnIndex("status")));
                downloadBean.setMimeType(query.getString(query.getColumnIndex("etag")));
                downloadBean.setUserAgent(query.getString(query.getColumnIndex("referer_v2")));
                downloadBean.setUri(query.getString(query.getColumnIndex("uri")));
                downloadBean.setLocalUri(query.getString(query.getColumnIndex("local_uri")));
                downloadBean.setLastModified(query.getLong(query.getColumnIndex("lastmod")));
                downloadBean.setFailedCount(query.getInt(query.getColumnIndex("numfailed")));
                downloadBean.setTag(query.getString(query.getColumnIndex("mimetype")));
                downloadBean.setConnectionType(query.getInt(query.getColumnIndex("connection_type")));
                // Any stored value above 0 counts as resumable; 0 and negatives count as not
                // resumable.
                if (query.getInt(query.getColumnIndex("can_resume")) <= 0) {
                    z2 = false;
                }
                downloadBean.setResumable(z2);
                downloadBean.setCookieV2(query.getString(query.getColumnIndex("cookie_v2")));
                downloadBean.setSliceStatus(query.getString(query.getColumnIndex("slice_status")));
                downloadBean.setM3u8Status(query.getString(query.getColumnIndex("m3u8_status")));
                downloadBean.setM3u8Info(query.getString(query.getColumnIndex("m3u8_info")));
                arrayList.add(downloadBean);
            }
            query.close();
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "query error", e);
        }
        return arrayList;
    }

    /**
     * Physically removes rows that markDeleted or trimDatabase only flagged. Until this runs,
     * flagged rows stay in the table.
     */
    public synchronized boolean purgeDeleted() {
        boolean z;
        try {
            getWritableDatabase().execSQL("DELETE FROM downloads WHERE deleted>0; ");
            z = true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "clear delete download error", e);
            z = false;
        }
        return z;
    }

    public synchronized boolean updateConnectionType(int i, int i2) {
        boolean z;
        try {
            // Parameter i is the row _id and i2 is the new connection_type value, and both are
            // written straight into the SQL.
            getWritableDatabase().execSQL("UPDATE downloads SET connection_type=" + i2 + " WHERE _id=" + i);
            z = true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "clear delete download error", e);
            z = false;
        }
        return z;
    }

    public synchronized boolean updateTitleAndLocalUri(int i, String title, String localUri) {
        boolean z;
        try {
            // String.valueOf turns a null title or localUri into the text "null", not SQL NULL.
            getWritableDatabase().execSQL("UPDATE downloads SET title=?, local_uri=? WHERE _id=" + i + "; ",
                    new Object[]{String.valueOf(title), String.valueOf(localUri)});
            z = true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "delete download error", e);
            z = false;
        }
        return z;
    }

    /**
     * Writes total_bytes from getTotalSize and can_resume as 1 or 0 for the row given by
     * getType(). When getMimeType is empty, the etag clause and its bind argument are both left
     * out, so the stored etag is kept.
     */
    public synchronized boolean updateDownloadHeader(DownloadBean downloadBean) {
        try {
            boolean hasEtag = !TextUtils.isEmpty(downloadBean.getMimeType());
            String sql = "UPDATE downloads SET total_bytes=" + downloadBean.getTotalSize()
                    + (hasEtag ? ", etag=?" : "") + ", " + "can_resume" + "=" + (downloadBean.isResumable() ? 1 : 0)
                    + " WHERE " + "_id" + "=" + downloadBean.getType();
            if (hasEtag) {
                getWritableDatabase().execSQL(sql, new Object[]{downloadBean.getMimeType()});
            } else {
                getWritableDatabase().execSQL(sql);
            }
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "update download header error", e);
            return false;
        }
    }

    /**
     * Returns true when any row that is not flagged deleted has local_uri equal to the argument. A
     * null argument is matched as the text "null".
     */
    public synchronized boolean isUrlDownloaded(String str) {
        boolean z = false;
        synchronized (this) {
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM downloads" + " WHERE " + "deleted" + "=0" + " AND " + "local_uri" + "=?";
                cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(str)});
                if (cursor.getCount() > 0) {
                    z = true;
                }
            } catch (Exception e) {
                Log.e("DownloadDBHelper", "check url downloaded failed");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return z;
    }

    /**
     * Soft delete: only the deleted flag is set, so the rows stay until purgeDeleted runs.
     */
    public synchronized boolean markDeleted(int[] iArr) {
        boolean z;
        try {
            getWritableDatabase().execSQL("UPDATE downloads SET deleted=1 WHERE (" + buildIdSelection(iArr) + "); ");
            z = true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "delete download error", e);
            z = false;
        }
        return z;
    }

    public synchronized boolean restartWithError(int[] iArr, int i) {
        boolean z;
        try {
            // Sets status to 400 and stores the given code in error_code for every listed id,
            // whatever their current status.
            getWritableDatabase().execSQL("UPDATE downloads SET status=400, error_code=" + i + " WHERE (" + buildIdSelection(iArr) + "); ");
            z = true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "restart download error", e);
            z = false;
        }
        return z;
    }

    /**
     * Builds an OR chain over _id; for example, {3, 7} gives "_id=3 OR _id=7". A null or empty
     * array gives "", so callers end up with "WHERE ()", which does not parse, and they return
     * false.
     */
    String buildIdSelection(int[] iArr) {
        if (iArr == null || iArr.length == 0) {
            return "";
        }
        String str = new StringBuilder().append("_id").append("=").append(iArr[0]).toString();
        for (int i = 1; i < iArr.length; i++) {
            str = str + " OR " + "_id" + "=" + iArr[i];
        }
        return str;
    }

    public synchronized boolean resetInterruptedStatus() {
        boolean z;
        try {
            // Moves every row at status 196 to 191, across the whole table with no id filter.
            getWritableDatabase().execSQL("UPDATE downloads SET status=" + 191 + " WHERE " + "status" + " = " + 196);
            z = true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "restart download error", e);
            z = false;
        }
        return z;
    }

    /**
     * Stores the downloaded byte count and resets numfailed for the row given by getType().
     * m3u8_info and m3u8_status are written only when the URL is an m3u8 URL; otherwise those
     * columns keep their values.
     */
    public synchronized boolean updateProgress(DownloadBean downloadBean) {
        boolean z;
        try {
            boolean isM3u8 = DownloadUtils2.isM3u8Url(downloadBean.getUrl());
            // Placeholder order is m3u8_info, m3u8_status, then slice_status. bindArgs must follow
            // it: savePath, folder, then cookie. A null value is stored as NULL. Each progress write
            // also resets numfailed to 0.
            String sql = "UPDATE downloads SET current_bytes=" + downloadBean.getDownloadedSize() + ", " + "numfailed" + "=0" + (isM3u8 ? ", m3u8_info=?, m3u8_status=?" : "") + ", " + "slice_status" + "=?" + " WHERE " + "_id" + "=" + downloadBean.getType();
            Object[] bindArgs = isM3u8
                    ? new Object[]{downloadBean.getSavePath(), downloadBean.getFolder(), downloadBean.getCookie()}
                    : new Object[]{downloadBean.getCookie()};
            getWritableDatabase().execSQL(sql, bindArgs);
            z = true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "update download header error", e);
            z = false;
        }
        return z;
    }

    public synchronized boolean updateStatus(int[] iArr, int i) {
        boolean z;
        try {
            // Sets status without any check on the current status, unlike the pause and resume
            // methods below.
            getWritableDatabase().execSQL("UPDATE downloads SET status=" + i + " WHERE (" + buildIdSelection(iArr) + "); ");
            z = true;
        } catch (Exception e) {
            Log.i("DownloadDBHelper", "update status error", e);
            z = false;
        }
        return z;
    }

    /**
     * Same pattern as buildIdSelection, but over the status column; for example, {193, 195} gives
     * "status=193 OR status=195".
     */
    String buildStatusSelection(int[] iArr) {
        if (iArr == null || iArr.length == 0) {
            return "";
        }
        String str = new StringBuilder().append("status").append("=").append(iArr[0]).toString();
        for (int i = 1; i < iArr.length; i++) {
            str = str + " OR " + "status" + "=" + iArr[i];
        }
        return str;
    }

    /**
     * Keeps at most 1000 rows at status 200 that are not yet flagged. Older ones, ordered by
     * ascending lastmod, are flagged through markDeleted. For example, 1003 such rows give count
     * 3, so the three oldest are flagged.
     */
    public synchronized void trimDatabase() {
        try {
            Log.i("DownloadDBHelper", "trim database");
            Cursor rawQuery = getReadableDatabase().rawQuery("SELECT * FROM downloads WHERE status=200 ORDER BY lastmod asc", null);
            if (rawQuery == null) {
                Log.e("DownloadDBHelper", "null cursor in trimdatabase");
            }
            if (rawQuery.moveToFirst()) {
                int count = rawQuery.getCount() - 1000;
                int columnIndex = rawQuery.getColumnIndex("_id");
                while (count > 0) {
                    // markDeleted is synchronized on this same helper, and Java monitors are
                    // reentrant, so calling it while holding the lock does not block.
                    markDeleted(new int[]{rawQuery.getInt(columnIndex)});
                    if (!rawQuery.moveToNext()) {
                        break;
                    }
                    count--;
                }
            }
            rawQuery.close();
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "trim database error", e);
        }
    }

    public synchronized boolean updateNotifyComplete(DownloadBean downloadBean) {
        boolean z;
        try {
            // The has_notify_complete flag takes its value from isStarted(), as 1 or 0.
            getWritableDatabase().execSQL("UPDATE downloads SET " + "has_notify_complete" + "=" + (downloadBean.isStarted() ? 1 : 0) + " WHERE " + "_id" + "=" + downloadBean.getType());
            z = true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "update download header error", e);
            z = false;
        }
        return z;
    }

    public synchronized boolean pauseDownloads(int[] iArr) {
        boolean z;
        try {
            // Rows already at status 200 are left alone. Every other listed row becomes 193 with a
            // new lastmod, whatever its status was.
            getWritableDatabase().execSQL("UPDATE downloads SET status=" + 193 + ", lastmod=" + System.currentTimeMillis() + " WHERE (" + buildIdSelection(iArr) + ") AND " + "status" + " <> " + 200 + "; ");
            z = true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "pause download error", e);
            z = false;
        }
        return z;
    }

    /**
     * Restarts a download from scratch. Byte counts, etag, failure count, slice and m3u8 state,
     * and the notify flag are cleared, status goes back to 191, and connection_type is measured
     * again. Only rows at 193 or at 200 and above qualify, so a row at 191 or 196 is not touched.
     */
    public synchronized boolean resetForRedownload(int[] iArr) {
        boolean z = true;
        synchronized (this) {
            try {
                getWritableDatabase().execSQL("UPDATE downloads SET status=" + 191 + ", current_bytes=0, total_bytes=0, etag= NULL, numfailed=0, slice_status= NULL, m3u8_status= NULL, m3u8_info= NULL, has_notify_complete=0, connection_type=" + (DownloadUtils2.isWifiConnected() ? 2 : DownloadUtils2.isNetworkAvailable() ? 1 : 0) + ", " + "lastmod" + "=" + System.currentTimeMillis() + " WHERE (" + buildIdSelection(iArr) + ") AND (" + "status" + "=" + 193 + " OR " + "status" + ">=" + 200 + "); ");
            } catch (Exception e) {
                Log.e("DownloadDBHelper", "resume download error", e);
                z = false;
            }
        }
        return z;
    }

    /**
     * Continues a download without clearing progress. Only rows at 193, 195 or 400 move to 191,
     * with the notify flag cleared and lastmod set to now. Other listed ids are left unchanged,
     * and the method still returns true for them.
     */
    public synchronized boolean resumeDownloads(int[] iArr) {
        boolean z;
        try {
            getWritableDatabase().execSQL("UPDATE downloads SET status=" + 191 + ", has_notify_complete=0, lastmod=" + System.currentTimeMillis() + " WHERE (" + buildIdSelection(iArr) + ") AND (" + "status" + "=" + 193 + " OR " + "status" + "=" + 195 + " OR " + "status" + "=" + 400 + "); ");
            z = true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "resume download error", e);
            z = false;
        }
        return z;
    }
}
