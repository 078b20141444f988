/*
 * Caches service types and services in SQLite across three tables: two with the same id/name
 * columns for service types and one wider table for services. Callers write lists with
 * saveServiceTypes or insertServices, read them back with the query methods, and empty them with
 * clearTable or refreshList. Many methods forward to one body, so each table and column has
 * several getters returning the same constant.
 */
package com.nornenix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornenix.BeansLib.ServiceItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local cache of the NP module: service types (utility and other utility) and services
 * (operators), so the lists are asked from the server only when the cache is empty. The screens
 * call the same members under several names; each name below reads the same table/column.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TYPE_TABLE = "NPServiceType";
    private static final String OTHER_TYPE_TABLE = "NPOtherServiceType";
    private static final String SERVICE_TABLE = "NPServices";
    private static final String TYPE_ID = "SERTYPEID";
    private static final String TYPE_NAME = "SERTYPENAME";
    private static final String SER_ID = "SERID";
    private static final String SER_NAME = "SERNAME";
    private static final String SER_CODE = "SERCODE";
    private static final String SER_TYPE = "SERTYPE";
    private static final String OPR_ID = "OPRID";
    private static final String SER_MODE = "SERMODE";
    private static final String UB = "UB";
    private static final String REM = "REM";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both service type tables get identical schemas, so saveServiceTypes can write into
        // either by table name.
        for (String t : new String[]{TYPE_TABLE, OTHER_TYPE_TABLE}) {
            db.execSQL("CREATE TABLE " + t + " (" + TYPE_ID + " TEXT, " + TYPE_NAME + " TEXT)");
        }
        // No column is a key or unique, so inserting the same list twice stores every row twice;
        // clearing the table first is how a list gets replaced.
        db.execSQL("CREATE TABLE " + SERVICE_TABLE + " (" + SER_ID + " TEXT, " + SER_NAME + " TEXT, " + SER_CODE
                + " TEXT, " + SER_TYPE + " TEXT, " + OPR_ID + " TEXT, " + SER_MODE + " TEXT, " + UB + " INTEGER, " + REM + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping comes first because onCreate uses plain CREATE TABLE, which would fail on an
        // existing table. Any version change therefore leaves all three tables empty.
        for (String t : new String[]{TYPE_TABLE, OTHER_TYPE_TABLE, SERVICE_TABLE}) db.execSQL("DROP TABLE IF EXISTS " + t);
        onCreate(db);
    }

    // ---- service type tables: utility (default) and other utility (current)
    public String defaultTableName() { return TYPE_TABLE; }
    public String currentTableName() { return OTHER_TYPE_TABLE; }
    public String idColumn() { return TYPE_ID; }
    public String nameColumn() { return TYPE_NAME; }

    /**
     * Inserts one row per item in list order, each committing on its own; an empty list writes
     * nothing. Only SERTYPEID and SERTYPENAME are set, so table should be one of the two type
     * tables.
     */
    public void saveServiceTypes(String table, ArrayList<ServiceItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        for (ServiceItem item : items) {
            ContentValues v = new ContentValues();
            v.put(TYPE_ID, item.getServiceTypeId());
            v.put(TYPE_NAME, item.getServiceTypeName());
            db.insert(table, null, v);
        }
    }

    // ---- services (operators) table
    public String getTableName() { return SERVICE_TABLE; }
    public String getServiceTable() { return SERVICE_TABLE; }
    public String getServiceIdColumn() { return SER_ID; }
    public String getSerIdColumn() { return SER_ID; }
    public String getServiceNameColumn() { return SER_NAME; }
    public String getSerNameColumn() { return SER_NAME; }
    public String getServiceCodeColumn() { return SER_CODE; }
    public String getSerCodeColumn() { return SER_CODE; }
    public String getServiceTypeColumn() { return SER_TYPE; }
    public String getSerTypeColumn() { return SER_TYPE; }
    public String getOperatorIdColumn() { return OPR_ID; }
    public String getServiceModeColumn() { return SER_MODE; }
    public String getSerModeColumn() { return SER_MODE; }
    public String getBalanceColumn() { return UB; }
    public String getUbColumn() { return UB; }

    /**
     * Copies all eight service columns per item; SERTYPE comes from getServiceType, so
     * queryServices on that column later matches the type id set on the item.
     */
    public void insertServices(String table, ArrayList<ServiceItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        for (ServiceItem item : items) {
            ContentValues v = new ContentValues();
            v.put(SER_ID, item.getServiceId());
            v.put(SER_NAME, item.getServiceName());
            v.put(SER_CODE, item.getServiceCode());
            v.put(SER_TYPE, item.getServiceType());
            v.put(OPR_ID, item.getOperatorId());
            v.put(SER_MODE, item.getServiceMode());
            v.put(UB, item.getUb());
            v.put(REM, item.getRemark());
            db.insert(table, null, v);
        }
    }
    public void insertAll(String table, ArrayList<ServiceItem> items) { insertServices(table, items); }
    public void insertServiceList(String table, ArrayList<ServiceItem> items) { insertServices(table, items); }

    // ---- queries
    public Cursor rawQuery(String sql) { return getReadableDatabase().rawQuery(sql, null); }
    public Cursor runRawQuery(String sql) { return rawQuery(sql); }
    public Cursor runQuery(String sql) { return rawQuery(sql); }
    public Cursor query(String sql) { return rawQuery(sql); }
    public Cursor queryAll(String table) { return rawQuery("SELECT * FROM " + table); }

    /**
     * The value is bound as a ? argument while table and column are pasted into the SQL, so they
     * must be real names such as the getters return; e.g. queryServices(getServiceTable(),
     * getSerTypeColumn(), "3") returns services whose SERTYPE is "3".
     */
    public Cursor queryServices(String table, String column, String value) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE " + column + " = ?", new String[]{value});
    }
    public Cursor queryWhere(String table, String column, String value) { return queryServices(table, column, value); }

    /**
     * A null where clause deletes every row but keeps the table.
     */
    public void clearTable(String table) { getWritableDatabase().delete(table, null, null); }
    public void deleteAll(String table) { clearTable(table); }

    // ---- Settings > Refresh: empties the cached lists so the next visit asks the server again
    public ArrayList<String> getUTypeList() { return new ArrayList<>(Arrays.asList(TYPE_TABLE, OTHER_TYPE_TABLE)); }
    public ArrayList<String> getSTypeList() { return new ArrayList<>(Arrays.asList(SERVICE_TABLE)); }
    public ArrayList<String> getIdList() { return new ArrayList<>(); }
    public ArrayList<String> getCcdpList() { return new ArrayList<>(); }

    /**
     * Clears each named table in order and returns true every time; an empty list does nothing.
     */
    public boolean refreshList(List<String> tables) {
        for (String t : tables) clearTable(t);
        return true;
    }
}
