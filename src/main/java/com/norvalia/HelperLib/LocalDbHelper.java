/*
 * A SQLiteOpenHelper that defines twenty tables and gives the app generic insert, update, delete
 * and select helpers, with the table name passed in by the caller. Each write helper opens a
 * handle with getWritableDatabase, stores it in the shared database field, runs one statement or
 * one batched transaction, and in most cases closes it before returning. The select helpers return
 * an open Cursor and leave the handle open for the caller to read from. Batch inserts compile one
 * statement and rebind and execute it for each list element inside a non-exclusive transaction.
 * onUpgrade drops every table and reruns onCreate, so any change of version discards all stored
 * rows.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.GroupPatternBean;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.BeansLib.TransactionBean;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalDbHelper extends SQLiteOpenHelper {

	/**
	 * The last handle opened by any method; nearly every method reassigns it. Cursors returned by
	 * the select methods read through the handle the helper opened, so read them before calling a
	 * method that closes that handle.
	 */
	private SQLiteDatabase database;


    /**
     * These names are concatenated into the schema strings below when the class is loaded, so the
     * tables created in onCreate use the values held at that moment.
     */
    public static String childUserTable="ChildUserInfo";
    public static String userInfoTable="UserInfo";
    public static String groupListTable="GroupListInfo";
    public static String themeTable="ThemeInfo";
    public static String patternListTable="PatternListInfo";
    public static String operatorListTable="OperatorList";
    public static String oldChatTable="OldChat";
    public static String smsCenterTable="SMSCenter";
    public static String paymentModeTable="PaymentMode";
    public static String stCityTable="ST_City";
    public static String proofDetailsTable="ProofDetails";
    public static String privateCityTable="Private_City";
    public static String asdBankTable="ASDBank";
    public static String tsdBankTable="TSDBank";
    public static String ekoBankTable="EKOBank";
    public static String otpStatusTable="OTPStatus";
    public static String stateInfoTable="StateInfo";
    public static String ntdBankTable="NTDBank";
    public static String nppBankTable="NPPBank";
    public static String offlineTrnTable="OfflinTRN";

    /**
     * Every schema uses IF NOT EXISTS, which lets onCreate run again after onUpgrade or over a
     * partly created file without failing.
     */
    private final static String userInfoSchema="CREATE TABLE IF NOT EXISTS "+ userInfoTable +" (UserID TEXT,Password TEXT);";
	private final static String childUserSchema="CREATE TABLE IF NOT EXISTS "+ childUserTable +" (MemberId TEXT,MemberCode TEXT,MemberName TEXT,FirmName TEXT,MobileNumber TEXT,Commision TEXT,Balance TEXT,DMRBal TEXT);";
	private final static String operatorListSchema="CREATE TABLE IF NOT EXISTS "+ operatorListTable +" (ServiceID TEXT,ServiceName TEXT,SMSCode TEXT,ServiceType TEXT," +
            "OperatorID TEXT,ServiceMode TEXT,PLANS_LINK TEXT,UBServices Integer,OpeCuCare TEXT);";
    private final static String groupListSchema="CREATE TABLE IF NOT EXISTS "+ groupListTable +" (MobileNumber TEXT,GroupID TEXT,GroupName TEXT);";
	private final static String patternListSchema="CREATE TABLE IF NOT EXISTS "+ patternListTable +" (MobileNumber TEXT,PatternID TEXT,PatternName TEXT);";
	private final static String oldChatSchema="CREATE TABLE IF NOT EXISTS "+ oldChatTable +" (MobileNumber TEXT,UserType TEXT,Message TEXT,MsgTime DATETIME);";
	private final static String themeSchema="CREATE TABLE IF NOT EXISTS "+ themeTable +" (Themename TEXT);";
    private final static String stateInfoSchema="CREATE TABLE IF NOT EXISTS "+ stateInfoTable +" (MemberId TEXT,STATE_NAME TEXT);";
    private final static String paymentModeSchema="CREATE TABLE IF NOT EXISTS "+ paymentModeTable +" (ID Integer,PaymentMode TEXT   );";
    /**
     * In SQLite an Integer primary key aliases the rowid, so a row inserted without a CityID gets
     * the next free id.
     */
    private final static String stCitySchema="CREATE TABLE IF NOT EXISTS "+ stCityTable +" (CityID Integer primary key,CityName TEXT,isFavourite Integer );";
    private final static String privateCitySchema="CREATE TABLE IF NOT EXISTS "+ privateCityTable +" (CityID Integer primary key,CityName TEXT,isFavourite Integer );";
    private final static String proofDetailsSchema="CREATE TABLE IF NOT EXISTS "+ proofDetailsTable +" (ID Integer primary key,ProofName TEXT );";
    private final static String smsCenterSchema="CREATE TABLE IF NOT EXISTS "+ smsCenterTable +"(CellNo TEXT);";
    private final static String asdBankSchema="CREATE TABLE IF NOT EXISTS "+ asdBankTable +" (BankID TEXT,BankName TEXT,IFSCStatus TEXT);";
    private final static String tsdBankSchema="CREATE TABLE IF NOT EXISTS "+ tsdBankTable +" (BankID TEXT,BankName TEXT,IFSCStatus TEXT);";
    private final static String ekoBankSchema="CREATE TABLE IF NOT EXISTS "+ ekoBankTable +" (BankID TEXT,BankName TEXT,BankCode TEXT,MasterIFSC TEXT,IFSCStatus Integer,Channels Integer,Verifications Integer);";
    private final static String otpStatusSchema="CREATE TABLE IF NOT EXISTS "+ otpStatusTable +" (MobileNumber TEXT,OtpStatus TEXT);";
    private final static String ntdBankSchema="CREATE TABLE IF NOT EXISTS "+ ntdBankTable +" (BankID TEXT,BankName TEXT,IFSCStatus TEXT,ACC_VER Integer);";
    private final static String nppBankSchema="CREATE TABLE IF NOT EXISTS "+ nppBankTable +" (BankID TEXT,BankName TEXT,IFSCStatus TEXT,ACC_VER Integer);";
    /**
     * KeyID aliases the rowid. insertTransactions binds it as text, so it must be integer text. A
     * duplicate KeyID breaks the unique key and makes the whole batch fail.
     */
    private final static String offlineTrnSchema="CREATE TABLE IF NOT EXISTS "+ offlineTrnTable +" (" +
            "  KeyID INTEGER PRIMARY KEY,ServiceType TEXT,Name TEXT,CustomerID TEXT,Date TEXT," +
            "RegistrationNo TEXT,AlternativeNo TEXT,Amount TEXT,CashType TEXT,Opernamelist TEXT,Opesmscode TEXT," +
            "Charge TEXT,TotalAmt TEXT);";

	
	public LocalDbHelper(Context context) {
		// The version comes from ServiceConfig on every construction. A higher version than the
		// one stored in the file triggers onUpgrade, which wipes all tables.
		super(context, ServiceConfig.getDatabaseName(), null, ServiceConfig.getDatabaseVersion(context));
	}

    /**
     * Returns true when sqlite_master lists a table or view with that exact name. It leaves the
     * handle open in the database field; the callers reuse or replace that handle.
     */
    private boolean tableExists(String table) {

        if (database == null || !database.isOpen()) {
            database = getReadableDatabase();
        }

        // reopen so the lookup runs on a read-only handle
        if (!database.isReadOnly()) {
            database.close();
            database = getReadableDatabase();
        }

        // The name is bound rather than concatenated. A null table becomes the string "null"
        // through String.valueOf, so the lookup simply finds nothing.
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(table)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Picks the search column from the first three characters of newText and does a prefix LIKE
     * match, returning four columns, or null when the table is missing. newText must have at least
     * three characters, or substring throws StringIndexOutOfBoundsException. Examples: "987…"
     * gives three digits, so it matches on MobileNumber; "AB1…" or "A12…" fits
     * letters-then-digits, so it matches on MemberCode; "Sha…" fits neither, so it matches on
     * FirmName.
     */
    public Cursor searchMembers(String newText,String fromTable){
        Cursor cur=null;
        if(this.tableExists(fromTable)) {
            database = getReadableDatabase();
            String inputpattern = newText.substring(0, 3);
            Pattern pattern = Pattern.compile("[0-9]{3}");
            Matcher matcher = pattern.matcher(inputpattern);
            String query;
            if (matcher.matches()) {
                query = "select FirmName,MemberCode,MobileNumber,Balance from " + fromTable + " where MobileNumber like ?";
                cur = database.rawQuery(query, new String[]{newText + "%"});
            } else {
                // This is tested only against the three-character prefix, so in practice it
                // accepts one or two letters followed by one or two digits.
                pattern = Pattern.compile("^[a-zA-Z]{1,2}[0-9]{1,5}");
                matcher = pattern.matcher(inputpattern);
                if (matcher.matches()) {
                    query = "select FirmName,MemberCode,MobileNumber,Balance from " + fromTable + " where MemberCode like ?";
                    cur = database.rawQuery(query, new String[]{newText + "%"});
                } else {
                    query = "select FirmName,MemberCode,MobileNumber,Balance from " + fromTable + " where FirmName like ?";
                    cur = database.rawQuery(query, new String[]{newText + "%"});
                }
            }
        }
        return cur;
    }

    /**
     * Substring match across four columns, with the same %text% pattern bound once for each
     * placeholder. Any % or _ typed by the user acts as a LIKE wildcard. Returns null when the
     * table does not exist.
     */
    public Cursor searchAllMemberFields(String fromTable,String newText){
        Cursor cur=null;
        if(this.tableExists(fromTable)) {
            database = getReadableDatabase();

            String like = "%" + newText + "%";
            String query = "select * from " + fromTable + " where MobileNumber like ? OR MemberCode like ?"
                    + " OR FirmName like ? OR MemberName like ?";
            cur = database.rawQuery(query, new String[]{like, like, like, like});
        }
        return cur;
    }

    /**
     * Appends a new row on each call and keeps earlier rows, so the table can hold several
     * credential pairs.
     */
    public void saveUserCredentials(String userId,String password){
		database=this.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("UserID",userId);
		values.put("Password",password);
		database.insert(userInfoTable,null,values);
		database.close();
	}

    /**
     * Appends rather than replaces. updateTheme later rewrites the Themename of every row.
     */
    public void saveTheme(String themename){
        database=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("Themename",themename);
        database.insert(themeTable,null,values);
        database.close();
    }

	/**
	 * All-or-nothing batch insert. On any exception setTransactionSuccessful is skipped, so
	 * endTransaction rolls back every row and the method returns false; finally still closes the
	 * handle before that return completes. bindString throws IllegalArgumentException on a null
	 * value, so one null field in one bean rejects the whole list. An empty list commits nothing
	 * and returns true. This method uses a local handle, not the shared field.
	 */
	public boolean insertTransactions(String tableName,ArrayList<TransactionBean> txnList) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The column list is not in table order: KeyID is placeholder 11, so the bind indexes
		// below follow this list and not the schema.
		String sql = "INSERT INTO " + tableName
				+ " ( ServiceType,Name,CustomerID,Date,RegistrationNo,AlternativeNo,Amount,CashType,Opernamelist,Opesmscode ,KeyID,Charge,TotalAmt) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		try {
			db.beginTransactionNonExclusive();
			SQLiteStatement stmt = db.compileStatement(sql);
			for (int i = 0; i < txnList.size(); i++) {

				stmt.bindString(1, txnList.get(i).getServiceType());
				stmt.bindString(2, txnList.get(i).getName());
				stmt.bindString(3, txnList.get(i).getCustomerId());
				stmt.bindString(4, txnList.get(i).getDate());
				stmt.bindString(5, txnList.get(i).getRegistrationNo());
				stmt.bindString(6, txnList.get(i).getAlternativeNo());
				stmt.bindString(7, txnList.get(i).getAmount());
				stmt.bindString(8, txnList.get(i).getCashType());
				stmt.bindString(9, txnList.get(i).getOperatorName());
				stmt.bindString(10, txnList.get(i).getSmsCode());
				stmt.bindString(11, String.valueOf(txnList.get(i).getKeyId()));
				stmt.bindString(12, txnList.get(i).getCharge());
				stmt.bindString(13, txnList.get(i).getTotalAmount());

				stmt.execute();
				stmt.clearBindings();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			db.close();
		}
		return true;
	}

    /**
     * Deletes rows whose MsgTime is earlier than now shifted by nhourago hours. A negative value
     * looks back; for example, -24 at 10:00 removes everything stamped before 10:00 the previous
     * day. The comparison is between strings, which only orders correctly when MsgTime uses the
     * same yyyy-MM-dd HH:mm:ss layout. insertChat stores whatever string it is given.
     */
    public void deleteChatsOlderThan(String fromTable,int nhourago) {
        if(this.tableExists(fromTable)) {
            database = getWritableDatabase();

            String strDateFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.getDefault());

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            calendar.add(Calendar.HOUR_OF_DAY, nhourago);

            String query;

            // The cutoff is produced here by SimpleDateFormat rather than taken from the caller,
            // which is why it is inlined as a literal instead of bound.
            query = "DELETE from " + fromTable + " WHERE MsgTime < '" + sdf.format(calendar.getTime()) + "'";
            database.execSQL(query);
            database.close();
        }
    }

	/**
	 * Same batched pattern as insertTransactions, but failures are only printed. The batch is
	 * rolled back and the caller gets no signal.
	 */
	public void insertMembers(String tableName,ArrayList<MemberBean> memList) {
		database = this.getWritableDatabase();
		String sql = "INSERT INTO " + tableName
				+ " ( MemberId,MemberCode,MemberName,FirmName,MobileNumber,Commision,Balance,DMRBal ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)";
		try {
			database.beginTransactionNonExclusive();
			SQLiteStatement stmt = database.compileStatement(sql);
			for (int i = 0; i < memList.size(); i++) {

				stmt.bindString(1, memList.get(i).getMemberId());
				stmt.bindString(2, memList.get(i).getMemberCode());
				stmt.bindString(3, memList.get(i).getMemberName());
				stmt.bindString(4, memList.get(i).getFirmName());
				stmt.bindString(5, memList.get(i).getMobileNo());
				stmt.bindString(6, memList.get(i).getCommission());
				stmt.bindString(7, memList.get(i).getBalance());
                stmt.bindString(8, memList.get(i).getDmrBalance());
				stmt.execute();
				stmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();
		}
	}

    /**
     * Deletes every row but keeps the table. A missing table is skipped silently instead of
     * raising "no such table".
     */
    public void clearTable(String fromTable){
        if(this.tableExists(fromTable)) {
            database=this.getWritableDatabase();
            database.execSQL("DELETE FROM  " + fromTable);
            database.close();
        }
    }

	
	/**
	 * msgTime is stored verbatim. It must use yyyy-MM-dd HH:mm:ss for deleteChatsOlderThan to
	 * compare it correctly.
	 */
	public void insertChat(String fromTable,String mobNo,String usertype,String msgText,String msgTime){
		database=this.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("MobileNumber",mobNo);
		values.put("UserType",usertype);
		values.put("Message",msgText);
		values.put("MsgTime", msgTime);
		database.insert(fromTable,null,values);
		database.close();
	}
	
	/**
	 * Closes the shared handle first, then lets SQLiteOpenHelper close its own cached instance.
	 */
	@Override
	public synchronized void close() {
		if(database != null)
			database.close();
		super.close();
	}

	/**
	 * keyId is an int, so concatenating it cannot break the clause. Because KeyID is the primary
	 * key, at most one row is removed, and the result is true only when that row existed. The
	 * handle is left open.
	 */
	public boolean deleteOfflineTrn(int keyId){

		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(offlineTrnTable, "KeyID=" + keyId,null) > 0;

	}

	/**
	 * Inserts a row with only the given column set; every other column of that table is NULL.
	 */
	public void insertKeyValue(String fromTable,String key,String Value)
	{
		database = this.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(key, Value);
		database.insert(fromTable,null,values);
		database.close();
	}

    /**
     * Returns a cursor positioned on the last row as returned by a plain select with no ORDER BY.
     * On an empty table moveToLast returns false and no row is current, so check getCount() before
     * reading. Returns null if the query throws SQLiteException.
     */
    public Cursor selectLastRow(String fromTable) {
        Cursor cur = null;

        try {
            database = this.getReadableDatabase();
            cur = database.rawQuery("select * from " + fromTable, null);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (cur != null)
            cur.moveToLast();
        return cur;

    }

	/**
	 * Each row gets the same myMobile plus one bean's id and name. There is no catch, so a failure
	 * rolls back the batch and the exception reaches the caller.
	 */
	public void insertGroupMembers(String tableName,String myMobile, ArrayList<GroupPatternBean> groupList) {
		database = this.getWritableDatabase();
		String sql = "INSERT INTO " + tableName
				+ " ( MobileNumber,GroupID,GroupName) VALUES ( ?, ?, ?)";

		// The try/finally ends the transaction and closes the database even when an exception
		// inside the loop propagates.
		database.beginTransactionNonExclusive();
		try {
		SQLiteStatement stmt = database.compileStatement(sql);
		for (int i = 0; i < groupList.size(); i++) {

			stmt.bindString(1, myMobile);
			stmt.bindString(2, groupList.get(i).getGroupId());
			stmt.bindString(3, groupList.get(i).getGroupName());

			stmt.execute();
			stmt.clearBindings();
		}
		database.setTransactionSuccessful();
		} finally {
		database.endTransaction();
		database.close();
		}
	}

    /**
     * Appends; calling it twice for the same number leaves two rows.
     */
    public void insertOtpStatus(String fromTable,String mobno,String otpstatus){
        database=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("MobileNumber",mobno);
        values.put("OtpStatus",otpstatus);
        database.insert(fromTable,null,values);
        database.close();
    }

	/**
	 * Same shape as insertGroupMembers, and it has the same try/finally around the
	 * transaction.
	 */
	public void insertPatterns(String tableName,String myMobile, ArrayList<GroupPatternBean> patternList) {
		database = this.getWritableDatabase();
		String sql = "INSERT INTO " + tableName
				+ " ( MobileNumber,PatternID,PatternName) VALUES ( ?, ?, ?)";

		database.beginTransactionNonExclusive();
		try {
		SQLiteStatement stmt = database.compileStatement(sql);
		for (int i = 0; i < patternList.size(); i++) {

			stmt.bindString(1, myMobile);
			stmt.bindString(2, patternList.get(i).getPatternId());
			stmt.bindString(3, patternList.get(i).getPatternName());

			stmt.execute();
			stmt.clearBindings();
		}
		database.setTransactionSuccessful();
		} finally {
		database.endTransaction();
		database.close();
		}
	}

	/**
	 * types is spliced verbatim into the IN list, so the caller must pass ready SQL literals. For
	 * example, "'2','5'" yields ServiceType IN ('2','5'). The handle stays open for the returned
	 * cursor.
	 */
	public Cursor selectByServiceTypes(String tableName, String types) {
		Cursor cur=null;
		database=this.getReadableDatabase();
		String selectQuery ="select * from " + tableName + " where ServiceType IN (" + types + ")";

		cur = database.rawQuery(selectQuery, null);
		return cur; 
	}

    /**
     * The id is stored as an integer; nothing prevents duplicate IDs.
     */
    public void insertPaymentMode(String fromTable,int id,String paymode){
        database=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("ID",id);
        values.put("PaymentMode",paymode);
        database.insert(fromTable,null,values);
        database.close();
    }

	
	/**
	 * UBServices is bound as text through string concatenation; the column's Integer affinity
	 * stores numeric text as an integer. Any null getter value throws inside bindString, which
	 * rolls back the batch and is only printed.
	 */
	public void insertOperators(String tableName,ArrayList<OperatorBean> memList) {
		database = this.getWritableDatabase();
		String sql = "INSERT INTO " + tableName
				+ " ( ServiceID,ServiceName,SMSCode,ServiceType,OperatorID,ServiceMode,PLANS_LINK,UBServices,OpeCuCare) VALUES ( ?, ?, ?, ?, ?, ?,?,?,?)";
		try {
			database.beginTransactionNonExclusive();
			SQLiteStatement stmt = database.compileStatement(sql);
			for (int i = 0; i < memList.size(); i++) {

				stmt.bindString(1,memList.get(i).getServiceId());
				stmt.bindString(2,memList.get(i).getServiceName());
				stmt.bindString(3,memList.get(i).getSmsCode());
				stmt.bindString(4,memList.get(i).getServiceType());
                stmt.bindString(5,memList.get(i).getOperatorId());
                stmt.bindString(6,memList.get(i).getServiceMode());
                stmt.bindString(7,memList.get(i).getPlanUrl());
                stmt.bindString(8,""+memList.get(i).getUbServices());
                stmt.bindString(9,memList.get(i).getCustomerCare());
				stmt.execute();
				stmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * The state id goes into the MemberId column, which is the first column of StateInfo. The +""
	 * turns whatever getStateId returns into text before binding.
	 */
	public void insertStates(String tableName,ArrayList<StateBean> stateList) {
		database = this.getWritableDatabase();
		String sql = "INSERT INTO " + tableName
				+ " ( MemberId,STATE_NAME ) VALUES ( ?, ?)";
		try {
			database.beginTransactionNonExclusive();
			SQLiteStatement stmt = database.compileStatement(sql);
			for (int i = 0; i < stateList.size(); i++) {

				stmt.bindString(1,stateList.get(i).getStateId()+"");
				stmt.bindString(2,stateList.get(i).getStateName());

				stmt.execute();
				stmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();
		}
	}

    /**
     * Sets one column on matching rows. An empty whereCol updates every row in the table. A null
     * whereCol throws at isEmpty; that is caught, the handle is closed and the exception is
     * reported to Crashlytics as non-fatal.
     */
    public void updateField(String tableName,String whereCol,String whereVal,String column,String valueToUpdate) {
        try {

            database = this.getWritableDatabase();

            ContentValues dataToInsert = new ContentValues();

            dataToInsert.put(column, valueToUpdate);
            if (!whereCol.isEmpty()) {
                database.update(tableName, dataToInsert, whereCol + " = ?", new String[]{String.valueOf(whereVal)});
            } else {
                database.update(tableName, dataToInsert, null, null);
            }
            database.close();
        } catch (Exception e) {
            database.close();
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

	/**
	 * servicemode is converted to text for binding. This matches because insertOperators stored
	 * ServiceMode as text in a TEXT column.
	 */
	public Cursor selectOperatorsByTypeAndMode(String fromTable, String servicetype,int servicemode){
		Cursor cur=null;
		database=this.getReadableDatabase();
		String query="select * from "+ fromTable +" where ServiceType = ? and ServiceMode = ?";
		cur=database.rawQuery(query,new String[]{String.valueOf(servicetype), String.valueOf(servicemode)});
		return cur;
	}

    /**
     * Rewrites every row whose MobileNumber equals oldMobileNo, not just the first one.
     */
    public void updateMobileNumber(String fromTable,String mobnumber,String oldMobileNo) {
        try {

            database = this.getWritableDatabase();

            ContentValues dataToInsert = new ContentValues();
            dataToInsert.put("MobileNumber", mobnumber);

            database.update(fromTable, dataToInsert, "MobileNumber = ?", new String[]{String.valueOf(oldMobileNo)});
            database.close();
        } catch (Exception e) {
            database.close();
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * SQLiteDatabase.update omits the WHERE clause when it is empty, so every theme row is
     * changed. With no row saved by saveTheme first, nothing is written.
     */
    public void updateTheme(String themeName) {
        try {
            database = this.getWritableDatabase();

            ContentValues dataToInsert = new ContentValues();
            dataToInsert.put("Themename", themeName);

            database.update(themeTable, dataToInsert, "", null);
            database.close();
        } catch (Exception e) {
            database.close();
            e.printStackTrace();
        }
    }

	/**
	 * Called by the framework only when the database file is first created; onUpgrade calls it
	 * again after dropping.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(userInfoSchema);
		db.execSQL(childUserSchema);
		db.execSQL(operatorListSchema);
		db.execSQL(groupListSchema);
		db.execSQL(patternListSchema);
		db.execSQL(oldChatSchema);
		db.execSQL(themeSchema);
		db.execSQL(paymentModeSchema);
		db.execSQL(stCitySchema);
        db.execSQL(privateCitySchema);
        db.execSQL(proofDetailsSchema);
        db.execSQL(smsCenterSchema);
        db.execSQL(ekoBankSchema);
        db.execSQL(otpStatusSchema);
        db.execSQL(asdBankSchema);
        db.execSQL(tsdBankSchema);
        db.execSQL(stateInfoSchema);
        db.execSQL(ntdBankSchema);
        db.execSQL(nppBankSchema);
		db.execSQL(offlineTrnSchema);
	}

	/**
	 * Any version difference drops all twenty tables, including pending OfflinTRN rows and stored
	 * credentials, then recreates them empty. No data is migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion != oldVersion){
			db.execSQL("DROP TABLE IF EXISTS "+ childUserTable);
			db.execSQL("DROP TABLE IF EXISTS "+ groupListTable);
			db.execSQL("DROP TABLE IF EXISTS "+ themeTable);
			db.execSQL("DROP TABLE IF EXISTS "+ patternListTable);
			db.execSQL("DROP TABLE IF EXISTS "+ operatorListTable);
			db.execSQL("DROP TABLE IF EXISTS "+ oldChatTable);
			db.execSQL("DROP TABLE IF EXISTS "+ smsCenterTable);
			db.execSQL("DROP TABLE IF EXISTS "+userInfoTable);
			db.execSQL("DROP TABLE IF EXISTS "+ paymentModeTable);
			db.execSQL("DROP TABLE IF EXISTS "+ stCityTable);
			db.execSQL("DROP TABLE IF EXISTS "+ proofDetailsTable);
			db.execSQL("DROP TABLE IF EXISTS "+ privateCityTable);
            db.execSQL("DROP TABLE IF EXISTS "+ otpStatusTable);
            db.execSQL("DROP TABLE IF EXISTS "+ ekoBankTable);
            db.execSQL("DROP TABLE IF EXISTS "+ asdBankTable);
            db.execSQL("DROP TABLE IF EXISTS "+ tsdBankTable);
            db.execSQL("DROP TABLE IF EXISTS "+ stateInfoTable);
            db.execSQL("DROP TABLE IF EXISTS "+ ntdBankTable);
            db.execSQL("DROP TABLE IF EXISTS "+ nppBankTable);
			db.execSQL("DROP TABLE IF EXISTS "+ offlineTrnTable);

            onCreate(db);

		}
	}

    /**
     * The column name is concatenated and only the value is bound, so column must be a real column
     * name. Returns null on SQLiteException.
     */
    public Cursor selectWhere(String fromTable, String column, String key) {
        Cursor cur=null;

        try {
            database = this.getReadableDatabase();
            String re = "select * from " + fromTable + " where " + column + " = ?";
            cur = database.rawQuery(re, new String[]{String.valueOf(key)});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return cur;
    }

    /**
     * Returns every row in storage order, or null if the query fails, for example because the
     * table does not exist.
     */
    public Cursor selectAll(String fromTable) {
        Cursor cur=null;

        try {
            database = this.getReadableDatabase();
            cur = database.rawQuery("select * from " + fromTable, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return cur;
    }

}
