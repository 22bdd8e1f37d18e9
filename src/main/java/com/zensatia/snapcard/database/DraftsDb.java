/*
 * Owns the SQLite file DraftsDb.db and its single drafts_Tbl table of draft cards: an
 * autoincrement id, two image blobs, a message and an address. insertToDraft writes a DraftsModel
 * as one row, and selectDraftList reads every row back into models with no ORDER BY. Raising
 * VERSION makes onUpgrade drop the table and rebuild it, which loses all stored drafts.
 */
package com.zensatia.snapcard.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zensatia.snapcard.model.DraftsModel;

import java.util.ArrayList;
import java.util.List;

public class DraftsDb extends SQLiteOpenHelper{

	public static final int VERSION =1;
	/**
	 * Keeps the handle from the last insertToDraft, which is closed before that method returns.
	 */
	SQLiteDatabase database;
	public static final String DB_NAME ="DraftsDb.db";
	public static final String DRAFTSTBL_NAME="drafts_Tbl";
	public static final String DRFT_COL_ID="id";
	public static final String DRFT_COL_PIC="pic";
	public static final String DRFT_COL_SIGN="sign";
	public static final String DRFT_COL_MESSAGE= "message";
	public static final String DRFT_COL_ADDRESS="address";



	public DraftsDb(Context context)
	{
		super(context,DB_NAME, null, VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			Log.e("creating table...","creating table ...");
			// Column order here fixes the positions 0 to 4 that selectDraftList reads by index, so
			// a new column must be appended or those reads updated.
			db.execSQL("create table "+DRAFTSTBL_NAME+"("+DRFT_COL_ID+" integer primary key autoincrement,"+DRFT_COL_PIC+" blob,"+DRFT_COL_SIGN +" blob,"+DRFT_COL_MESSAGE+" varchar(285),"+DRFT_COL_ADDRESS+" varchar(50))");

			Log.e("created table.", "created table.");

		}
		catch(Exception e)
		{
			Log.e("Creation Exception",e.getMessage());

		}
	}

	public void insertToDraft(DraftsModel draftsData){

		database = this.getWritableDatabase();
		ContentValues values= new ContentValues();
		values.put(DRFT_COL_PIC, draftsData.getMainImage());
		values.put(DRFT_COL_SIGN, draftsData.getSignImage());
		values.put(DRFT_COL_MESSAGE, draftsData.getMessage());
		values.put(DRFT_COL_ADDRESS, draftsData.getAddress());

		database.insert(DRAFTSTBL_NAME, null, values);

		database.close();


		Log.i("result","insertion success");

	}

	public List<DraftsModel> selectDraftList(){

		List<DraftsModel> listDraft =new ArrayList<DraftsModel>();

		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + DRAFTSTBL_NAME;

		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DraftsModel databaseDrafts = new DraftsModel();

				// Columns are read by position, matching the order in onCreate: id, pic, sign,
				// message, address.
				databaseDrafts.setImageId(cursor.getInt(0));
				databaseDrafts.setMainImage(cursor.getBlob(1));
				databaseDrafts.setSignImage(cursor.getBlob(2));
				databaseDrafts.setMessage(cursor.getString(3));
				databaseDrafts.setAddress(cursor.getString(4));

				// Adding draft to list
				listDraft.add(databaseDrafts);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return listDraft;

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		try
		{
			db.execSQL("drop table if exists "+DRAFTSTBL_NAME);

		}
		catch(Exception e)
		{
			Log.e("exception", e.getMessage());
		}
		// onCreate is called directly after the drop so the table exists again under the new
		// version.
		onCreate(db);
	}

}
