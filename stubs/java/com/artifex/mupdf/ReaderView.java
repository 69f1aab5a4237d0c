// A plain stand-in for the MuPDF renderer's ReaderView (com.artifex.mupdf), which no package
// registry serves; written for this project. It shows the adapter's view of the displayed page.
package com.artifex.mupdf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {

	private Adapter mAdapter;
	private int mCurrent;

	public ReaderView(Context context) {
		super(context);
		// Fills its parent, as the real reader does
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrent = 0;
		showCurrent();
	}

	public void setDisplayedViewIndex(int i) {
		// An index outside the document is ignored
		if (mAdapter != null && 0 <= i && i < mAdapter.getCount()) {
			mCurrent = i;
			showCurrent();
		}
	}

	/**
	 * Only the current page is attached, unlike MuPDF's ReaderView, which also keeps neighbouring
	 * pages and handles swipes and zoom.
	 */
	private void showCurrent() {
		removeAllViews();
		if (mAdapter.getCount() > 0) {
			addView(mAdapter.getView(mCurrent, null, this), new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
}
