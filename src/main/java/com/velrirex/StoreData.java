/*
 * Makes sure integer preference keys exist, writing 0 for any that read as 0, are missing or
 * cannot be read as an int. Reads go through get. getInt with default 0 cannot tell a missing key
 * from a stored 0, so both are rewritten. store commits each write immediately.
 */
package com.velrirex;

import android.content.SharedPreferences;

public class StoreData {
	SharedPreferences prefs;
	int level;

	/**
	 * excludedCatId is reset to 0 only when catid reads as 0, is missing or fails to read; a
	 * nonzero catid leaves it untouched.
	 */
	StoreData(String catid, SharedPreferences prefs, String excludedCatId) {
		this.prefs = prefs;
		try {
			level = prefs.getInt(catid, 0);
			if (level != 0) {
				level = prefs.getInt(catid, 0);
			} else {
				level = 0;
				store(catid, level);
				store(excludedCatId, level);
				level = this.prefs.getInt(catid, 0);
			}

		} catch (Exception e) {
			level = 0;
			store(catid, level);
			store(excludedCatId, level);

		}
	}

	StoreData(String RemoveAdd, SharedPreferences prefs) {
		this.prefs = prefs;
		try {
			int removeAddViewStatus = prefs.getInt(RemoveAdd, 0);
			if (removeAddViewStatus != 0) {
				prefs.getInt(RemoveAdd, 0);
			} else {
				store(RemoveAdd, 0);
			}

		} catch (Exception e) {
			store(RemoveAdd, 0);

		}
	}

	/**
	 * Covers keys catid + 0 to catid + (loopCount - 1); "catid" with 5 gives catid0 to catid4, and
	 * level ends with the last key's value.
	 */
	StoreData(String catid, SharedPreferences prefs, int loopCount) {
		this.prefs = prefs;
		for (int i = 0; i < loopCount; i++) {
			try {
				level = prefs.getInt(catid + i, 0);
				if (level != 0) {
					level = prefs.getInt(catid + i, 0);
				} else {
					level = 0;
					store(catid + i, level);
					level = this.prefs.getInt(catid + i, 0);
				}

			} catch (Exception e) {
				level = 0;
				store(catid + i, level);

			}
		}
	}

	public void store(String catid, int l) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(catid, l);
		edit.commit();

	}

	public int get(String catid) {
		// Also overwrites level, so the field holds whatever was read last.
		level = prefs.getInt(catid, 0);
		return level;
	}
}
