/*
 * Opens the SQLite database named and versioned by ServiceConfig and offers three operations on
 * it: wiping a table, querying a table, and bulk-loading BankItem rows. onCreate and onUpgrade are
 * empty, so no table is ever created or migrated here. insertBanks writes all rows inside one
 * transaction and closes the database afterwards.
 */
package com.solritra.nppmoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.ServiceConfig;
import com.solritra.nppmoneytransfer.Beans.BankItem;

import java.util.ArrayList;

public class BankDbHelper extends SQLiteOpenHelper {


    public BankDbHelper(Context context) {
        super(context, ServiceConfig.getDatabaseName(), null,
                ServiceConfig.getDatabaseVersion(context));
    }

    public int clearTable(String table) {
        // Passing "1" as the where clause deletes every row and returns the number removed; a null
        // clause would also delete everything but would report 0.
        return this.getWritableDatabase().delete(table, "1", null);
    }

    public Cursor queryTable(String table, String[] tableColumn, String query, String[] queryarg, String sortClause) {
        // Make the query.
        Cursor mCursor = null;
        try {

            // Any failure is printed and swallowed, so the caller gets null instead of an
            // exception and must null-check the cursor.
            mCursor = this.getReadableDatabase().query(table, tableColumn, query,
                    queryarg, null, null, sortClause);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    public void insertBanks(String tname, ArrayList<BankItem> arrlist) {


        SQLiteDatabase sqldb = this.getWritableDatabase();

        String sql = "INSERT INTO " + tname
                + " ( BankID,BankName,IFSCStatus,ACC_VER) VALUES ( ?, ?, ?, ?)";

        try {
            // All inserts commit together or not at all, because setTransactionSuccessful is
            // reached only after every row executes; the non-exclusive mode lets readers continue
            // meanwhile.
            sqldb.beginTransactionNonExclusive();
            SQLiteStatement stmt = sqldb.compileStatement(sql);

            for (int i = 0; i < arrlist.size(); i++)

            {
                stmt.bindString(1, "" + arrlist.get(i).getBankId());
                stmt.bindString(2, arrlist.get(i).getBankName());
                // bindString throws on a null name or status, which skips to the catch so
                // endTransaction rolls back every row already inserted.
                stmt.bindString(3, arrlist.get(i).getIfscStatus());
                stmt.bindString(4, "" + arrlist.get(i).getAccVer());


                stmt.execute();
                stmt.clearBindings();
            }
            sqldb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqldb.endTransaction();
            sqldb.close();
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
