/*
 * Wraps one private SharedPreferences file, named by the caller. Each put makes a new editor and
 * commits it synchronously before returning. getString falls back to null and getInt to -1, so
 * callers such as ExitDialog treat -1 as "never stored".
 */
package com.daltarix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class PrefsStore {
	SharedPreferences prefs;
	Editor editor;
	Context context;

	public PrefsStore(Context context, String preferencesName) {
		this.context = context;
		prefs = this.context.getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * 保存String值
	 */
	public final void putString(String key, String value) {
		// commit writes to disk on the calling thread, so a get right after sees the new value.
		editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 得到String值
	 */
	public final String getString(String key) {
		return prefs.getString(key, null);
	}

	/**
	 * 保存int值
	 */
	public final void putInt(String key, int value) {
		editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 得到int值
	 */
	public final int getInt(String key) {
		return prefs.getInt(key, -1);
	}
}
