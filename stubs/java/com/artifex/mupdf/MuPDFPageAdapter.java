// A plain stand-in for the MuPDF renderer's page adapter (com.artifex.mupdf), which no package
// registry serves; written for this project. One plain page view per page, nothing rendered.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MuPDFPageAdapter extends BaseAdapter {

	private final Context mContext;
	private final MuPDFCore mCore;

	public MuPDFPageAdapter(Context c, MuPDFCore core) {
		mContext = c;
		mCore = core;
	}

	@Override
	public int getCount() {
		return mCore.countPages();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A text view with the page number, where MuPDF's adapter returns a view that renders the
		// page.
		TextView page = convertView instanceof TextView ? (TextView) convertView
				: new TextView(mContext);
		page.setBackgroundColor(Color.WHITE);
		page.setTextColor(Color.BLACK);
		page.setGravity(Gravity.CENTER);
		page.setText((position + 1) + " / " + getCount());
		return page;
	}
}
