/*
 * Stores twelve string values and one int counter as key/value pairs in a single SharedPreferences
 * file, each through a static setter/getter pair. A setter opens the file, puts one key through an
 * Editor and commits; its getter opens the same file and reads that key back with a fixed default.
 * Every method runs while holding one shared static lock, so calls from different threads of this
 * process run one at a time. The city, log, lat and address pairs open the file in multi-process
 * mode, and all other pairs use private mode.
 */
package com.dalsafen.tuoxiangl.constant;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSettingProvider {
	/**
	 * Name of the one preferences file that every method opens. If it is changed, values saved
	 * under the old name stay in the old file, and every getter falls back to its default.
	 */
	private static final String MAIN_SETTING = "main_setting";


	/**
	 * Static monitor shared by all methods. It only orders calls between threads inside this
	 * process and does not block another process that writes the same file.
	 */
	private static final Object mLock_Main_Setting = new Object();


	/**
	 * Stores the id under "fansadd_id". Every setter has this shape: the Editor is created, given
	 * one key and committed, all while the lock is held. Each key string is a literal repeated in
	 * both the setter and the getter, so renaming it in only one of them breaks the pair. Passing
	 * null to putString removes the key, and the getter then returns its default.
	 */
	public static void setId(Context mContext, String user_id) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("fansadd_id", user_id);
			// commit() writes synchronously on the calling thread, so the value is on disk when
			// the setter returns, and a setter called from the main thread does that disk I/O
			// there.
			editor.commit();
		}
	}

	/**
	 * Returns the stored id, or "" when no id has been saved or the key was removed. Every string
	 * getter here uses the same "" default, so callers test for emptiness, not null.
	 */
	public static String getId(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_PRIVATE);
			return preferences.getString("fansadd_id", "");
		}
	}
	public static void setIsshowFans(Context mContext, String isshowfans) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("isshowfans", isshowfans);
			editor.commit();
		}
	}
	public static String getIsshowFans(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_PRIVATE);
			return preferences.getString("isshowfans", "");
		}
	}
	public static void setAvatar(Context mContext, String avatar) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("fansadd_avatar", avatar);
			editor.commit();
		}
	}

	public static String getAvatar(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_PRIVATE);
			return preferences.getString("fansadd_avatar", "");
		}
	}

	public static void setNickName(Context mContext, String nickname) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("fansadd_nickname", nickname);
			editor.commit();
		}
	}

	public static String getNickName(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_PRIVATE);
			return preferences.getString("fansadd_nickname", "");
		}
	}

	public static void setFenBi(Context mContext, String fenbi) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("fansadd_fenbi", fenbi);
			editor.commit();
		}
	}

	public static String getFenBi(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_PRIVATE);
			return preferences.getString("fansadd_fenbi", "");
		}
	}

	public static void setQiandaoFenbi(Context mContext, String qiandao_fenbi) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("qiandao_fenbi", qiandao_fenbi);
			editor.commit();
		}
	}

	public static String getQiandaoFenbi(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_PRIVATE);
			return preferences.getString("qiandao_fenbi", "");
		}
	}

	public static void setIdentityid(Context mContext, String identityid) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("fansadd_identityid", identityid);
			editor.commit();
		}
	}

	public static String getIdentityid(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_PRIVATE);
			return preferences.getString("fansadd_identityid", "");
		}
	}

	/**
	 * City, log, lat and address open the file with MODE_MULTI_PROCESS, which makes Android check
	 * the file on disk again when it is opened, so a value committed by another process is seen.
	 * The file name is the same one the private-mode methods use, so these four keys sit in the
	 * same file as all the others.
	 */
	public static void setCity(Context mContext, String city) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING,
							Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("city", city);
			editor.commit();
		}
	}

	/**
	 * Reads city after that on-disk check and returns "" if it was never set.
	 */
	public static String getCity(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_MULTI_PROCESS);
			return preferences.getString("city", "");
		}
	}

	public static void setLog(Context mContext, String log) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING,
							Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("log", log);
			editor.commit();
		}
	}

	public static String getLog(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_MULTI_PROCESS);
			return preferences.getString("log", "");
		}
	}

	public static void setLat(Context mContext, String lat) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING,
							Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("lat", lat);
			editor.commit();
		}
	}

	public static String getLat(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_MULTI_PROCESS);
			return preferences.getString("lat", "");
		}
	}

	public static void setAddress(Context mContext, String address) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING,
							Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("address", address);
			editor.commit();
		}
	}

	public static String getAddress(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_MULTI_PROCESS);
			return preferences.getString("address", "");
		}
	}

	/**
	 * The only key stored as an int. Its getter calls getInt, so if this key were written
	 * elsewhere as a string, getUnReadCount would throw ClassCastException.
	 */
	public static void setUnReadCount(Context mContext, int un_read_count) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("un_read_count", un_read_count);
			editor.commit();
		}
	}

	/**
	 * Returns 0 when the key is absent, so a count that was never stored reads as zero.
	 */
	public static int getUnReadCount(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_PRIVATE);
			return preferences.getInt("un_read_count", 0);
		}
	}

	/**
	 * The token goes into the same private-mode file as the other keys, as a plain string.
	 */
	public static void setToken(Context mContext, String token) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences settings = mContext
					.getSharedPreferences(MAIN_SETTING, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("fansadd_token", token);
			editor.commit();
		}
	}
	
	public static String getToken(Context mContext) {
		synchronized (mLock_Main_Setting) {
			SharedPreferences preferences = mContext.getSharedPreferences(
					MAIN_SETTING, Context.MODE_PRIVATE);
			return preferences.getString("fansadd_token", "");
		}
	}

}
