/*
 * Subclasses pass a file name to the constructor and build typed getters and setters on the
 * protected write and read. All keys share that one file.
 */
package com.android.lzdevstructrue.utilUi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One private preferences file, named by the subclass, holding string values.
 */
public abstract class AbstractSharedPreference {

	private SharedPreferences sharedPreferences;

	public AbstractSharedPreference(Context context, String name) {
		sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	protected void write(String key, String value) {
		// commit() writes to disk synchronously on the calling thread before it returns.
		sharedPreferences.edit().putString(key, value).commit();
	}

	protected String read(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}
}
