/*
 * Describes which rows of the downloads table to list and in what order, and turns that into raw
 * SQL run on DownloadDBHelper's readable database. Callers chain setIds, setStatuses and sortBy,
 * and then the package calls query. The same settings can also travel as a Parcelable.
 */
package com.miterix.downloader;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadQuery implements Parcelable{

    private int[] ids = null;
    private int[] statuses = null;
    private String orderBy = "lastmod";
    /**
     * A value of 2 sorts descending and any other value ascending, so by default the largest
     * lastmod comes first.
     */
    private int order = 2;

    protected DownloadQuery(Parcel in) {
        ids = new int[in.readInt()];
        if (ids.length > 0) {
            in.readIntArray(ids);
        }

        statuses = new int[in.readInt()];

        if (statuses.length > 0) {
            in.readIntArray(statuses);
        }
        orderBy = in.readString();
        order = in.readInt();
    }

    public static final Creator<DownloadQuery> CREATOR = new Creator<DownloadQuery>() {
        @Override
        public DownloadQuery createFromParcel(Parcel in) {
            return new DownloadQuery(in);
        }

        @Override
        public DownloadQuery[] newArray(int size) {
            return new DownloadQuery[size];
        }
    };

    Cursor query(DownloadDBHelper dbHelper,boolean finished) {
        // When finished is true the filter is deleted>=0, which also admits rows with a positive
        // deleted value. When it is false the filter is deleted=0, which admits only zero.
        String sql = "SELECT * FROM downloads WHERE deleted"+(finished?">=":"=")+"0";

        // A null array and an empty array both add no filter. Empty is also what a null array
        // becomes after parcelling.
        if (ids != null && ids.length > 0) {
            sql += " AND (" + dbHelper.buildIdSelection(this.ids) + ")";
        }

        if (statuses != null && statuses.length > 0) {
            sql += " AND (" + dbHelper.buildStatusSelection(statuses) + ")";
        }
        // The column name is quoted so it cannot break out of the clause. For example, lastmod
        // becomes "lastmod", and a"b becomes "a""b".
        sql += " ORDER BY " + quoteIdentifier(orderBy);
        sql += " " +(order== 2?"desc":"asc" );
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.rawQuery(sql, null);
    }

    private static String quoteIdentifier(String name) {
        if (name == null) {
            // A null column sorts by a constant, which leaves the row order to SQLite.
            return "NULL";
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public DownloadQuery sortBy(String column, int order) {
        orderBy = column;
        this.order = order;
        return this;
    }

    public DownloadQuery setIds(int... id) {
        ids = id;
        return this;
    }

    public DownloadQuery setStatuses(int... statuses) {
        this.statuses = statuses;
        return this;
    }

    public DownloadQuery() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Each array is written as its length and then, if it is not empty, its contents. The
        // reader sizes its array from that length before readIntArray fills it.
        dest.writeInt(ids == null?0:ids.length);
        if (ids != null && ids.length != 0) {
            dest.writeIntArray(ids);
        }
        dest.writeInt(statuses == null ? 0 : statuses.length);
        if (statuses != null && statuses.length != 0) {
            dest.writeIntArray(statuses);
        }

        dest.writeString(orderBy);
        dest.writeInt(order);
    }
}
