/*
 * Keeps inserted ContentValues in memory and answers every query with all of them, ignoring URI,
 * selection, arguments and sort order. Delete and update change nothing and report 0 rows.
 */
package com.velrirex;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Test support: a phone provider (contacts, calendar) as far as the app reads one: the rows put in. */
public class PhoneProvider extends ContentProvider {
	/**
	 * Insertion order is kept; the id handed back for a row is its one-based position in this
	 * list.
	 */
	private final List<ContentValues> rows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(new ContentValues(values));
		// For example, the third insert returns the given URI with 3 appended as its id.
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// The columns come only from the projection; a projected column that a row lacks yields
		// null in that cell.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
