/*
 * Shows saved drafts in a list view, one row per DraftsModel with its id, its address and its main
 * image decoded into a bitmap. getItem returns the model at a position, so click handlers can
 * reach the draft behind a row.
 */
package com.zensatia.snapcard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatia.snapcard.R;
import com.zensatia.snapcard.model.DraftsModel;

import java.util.List;

public class DraftsRowAdapter extends BaseAdapter {
	List<DraftsModel> drafts;
	Context con;
	/**
	 * Holds only the bitmap from the latest getView call; each row decodes its own.
	 */
	Bitmap pic;

	public DraftsRowAdapter(Context con, List<DraftsModel> drafts) {
		this.con = con;
		this.drafts = drafts;
	}
	@Override
	public int getCount() {
		return drafts.size();
	}
	@Override
	public Object getItem(int position) {
		return drafts.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DraftsModel model = drafts.get(position);
		LayoutInflater inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.draft_row_item,null);
		TextView tv_id = (TextView)view.findViewById(R.id.draft_row_draft_id);
		ImageView img_pic = (ImageView)view.findViewById(R.id.draft_row_image);
		TextView tv_address = (TextView)view.findViewById(R.id.draft_row_address);

		tv_id.setText(String.valueOf(model.getImageId()));
		tv_address.setText(model.getAddress());
		// The main image bytes are decoded on every bind; a model whose main image is null throws
		// here, and bytes that do not decode give a null bitmap and an empty image view.
		pic = BitmapFactory.decodeByteArray(model.getMainImage(), 0, model.getMainImage().length);
		img_pic.setImageBitmap(pic);
		return view;
	}
}
