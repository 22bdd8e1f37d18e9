/*
 * Reads and writes draft rows in drafts_Tbl through its own DraftsDb helper: insertDetails adds
 * one draft, selectDetails loads every row ordered by id into DraftsRowItem objects, and clearData
 * empties the table. Each method opens the database itself, so no call order is needed beyond
 * construction.
 */
package com.zensatia.snapcard.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zensatia.snapcard.database.DraftsDb;
import com.zensatia.snapcard.model.DraftsRowItem;

import java.util.ArrayList;

public class DbAdapter {
	DraftsDb helper;

	public DbAdapter(Context con) {
		helper = new DraftsDb(con);
	}

	public long insertDetails(byte[] pic, byte[] sign, String message, String address) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues val = new ContentValues();

		val.put("pic", pic);
		val.put("sign", sign);
		val.put("message", message);
		val.put("address", address);

		// insert returns the new row id, or -1 when the insert fails, and that value is passed
		// straight back.
		long id = db.insert("drafts_Tbl", null, val);
		Log.e("id:  ",""+id);
		return id;
	}

	public ArrayList<DraftsRowItem> selectDetails() {
		ArrayList<DraftsRowItem> list = new ArrayList<>();

		SQLiteDatabase db = helper.getReadableDatabase();
		String columns[] = { "id", "pic", "sign", "message", "address" };
		Cursor c = db.query("drafts_Tbl", columns, null, null, null, null, "id");
		Log.e("no of records", "" + c.getCount());
		while (c.moveToNext()) {
			// The autoincrement integer id is read back as a string.
			DraftsRowItem item = new DraftsRowItem(
					c.getString(c.getColumnIndex("id")),
					c.getBlob(c.getColumnIndex("pic")),
					c.getBlob(c.getColumnIndex("sign")),
					c.getString(c.getColumnIndex("message")),
					c.getString(c.getColumnIndex("address"))
			);
			list.add(item);
		}
		c.close();

		return list;
	}

	public void clearData() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where-clause removes every row, and the count removed is returned.
		int deleted = db.delete("drafts_Tbl", null, null);
		Log.e(deleted + " records deleted", deleted + " records deleted");
	}
}
