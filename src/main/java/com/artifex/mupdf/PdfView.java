/*
 * Opens the PDF at a fixed path under external storage and shows it in a ReaderView paged by a
 * MuPDFPageAdapter. It starts at a page index read from the hosting Activity's preferences. Each
 * showPdf call clears the layout first, so repeated calls replace the viewer.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RelativeLayout;

import com.alnorix.school.app.R;

public class PdfView extends RelativeLayout {
	private static final String TAG = "PdfView";
	
	public PdfView(Context context) {
		super(context);
		setBackgroundResource(R.drawable.tiled_background);
		
	}
	
	public void showPdf() {
		try {
			removeAllViews();
			
			// Create URI
			Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + "/pdf/Read.pdf");
			// Only media content URIs take this branch, where the first cursor row swaps in the
			// stored file path.
			if (uri.toString().startsWith("content://media/external/file")) {
				// Resolve a media content URI to its file path
				Cursor cursor = getContext().getContentResolver().query(uri, new String[]{ MediaStore.Files.FileColumns.DATA }, null, null, null);
				if (cursor.moveToFirst()) {
					uri = Uri.parse(cursor.getString(0));
				}
			}
			
			// Get path
			String path = Uri.decode(uri.getEncodedPath());
			Log.d(TAG,"PDF PATH: " + path);
			
			// Get filename
			int lastSlashPos = path.lastIndexOf('/');
			// For example, ".../pdf/Read.pdf" yields "Read.pdf", and a path with no slash is kept
			// whole.
			String mFileName = new String(lastSlashPos == -1
						? path
						: path.substring(lastSlashPos+1));
			Log.d(TAG, "mFileName:" + mFileName);
			
			// Create MuPDFCore
			MuPDFCore core = new MuPDFCore(path);
			Log.d(TAG, "MuPDFCore: " + core);

			// Create ReaderView
			ReaderView mDocView = new ReaderView(getContext()) {
			};
			Log.d(TAG, "ReaderView: " + mDocView);
			mDocView.setAdapter(new MuPDFPageAdapter(getContext(), core));
			
			// Get index
			int index = 0;
			if (getContext() instanceof Activity) {
				SharedPreferences preferences = ((Activity) getContext()).getPreferences(Context.MODE_PRIVATE);
				Log.d(TAG, "SharedPreferences: " + preferences);
				// The key is built as, e.g., "pageRead.pdf". A missing key, or a context that is
				// not an Activity, starts at page 0.
				index = preferences.getInt("page" + mFileName, 0);
			}
			Log.d(TAG, "index: " + index);
			mDocView.setDisplayedViewIndex(index);
			
			addView(mDocView);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
	}
}
