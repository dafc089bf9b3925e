/*
 * Serves one fixed file in the app's private files directory, named by
 * MainActivity.TEMP_PHOTO_FILE_NAME, to any app holding a Uri of this provider. openFile ignores
 * the Uri, so every Uri opens that same file in the caller's mode. For the other operations, query
 * and insert return null, update and delete return 0, and getType reports image/jpeg for any Uri.
 */
package com.dorsato.fakecall.fakesms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera app write its photo into the app's private temp photo when external storage is
 * not mounted; MainActivity crops that file next.
 */
public class InternalStorageContentProvider extends ContentProvider {
	/**
	 * openFile never reads the path, so this base Uri and any child Uri of it reach the same file.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.dorsato.fakecall.fakesms.provider/");

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(),
				MainActivity.TEMP_PHOTO_FILE_NAME);
		// parseMode turns the caller's mode string into open flags; "w" creates the file if it is
		// absent and truncates it, so each new photo replaces the last one.
		return ParcelFileDescriptor.open(file,
				ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// The same type is reported for every Uri, whatever bytes the file holds.
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
