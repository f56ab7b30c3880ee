/*
 * Wraps Android SharedPreferences in one process-wide instance that saves and reads string values
 * by preferences file name and key. initContext must be called before save, read or
 * deleteErrorState, because each of them uses the stored context. Each save or read reopens the
 * named file in private mode and stores it in mSharedPreferences, so that field only reflects the
 * latest call.
 */
package com.norvalio.tasly.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class SharedPreferencesManager {
	/**
	 * Joined with the package name and "/shared_prefs" in deleteErrorState; for a package "com.x"
	 * the result is /data/data/com.x/shared_prefs/SHstate.xml.
	 */
	public static final String DATA_URL = "/data/data/";

	public static final String SHARED_MAIN_XML = "SHstate.xml";
	// 缓存 model的Shared xml文件名称

	public static final String FILE_MODEL_USER = "Model_User";
	public static final String FILE_MODEL_PRODUCT = "Model_Product";
	public static final String FILE_MODEL_ORDER = "Model_Order";
	public static final String FILE_MODEL_ADDRESS = "Model_Address";
	public static final String FILE_MODEL_MESSAGE = "Model_Message";
	public static final String FILE_MODEL_MENTE = "Model_Mente";
	public static final String FILE_MODEL_LITTLETIP = "Model_Littletip";
	public static final String FILE_MODEL_RESPONSE = "Model_Response";
	public static final String FILE_MODEL_CHUFANG = "Model_Chufang";
	public static final String FILE_MODEL_PEISONG = "Model_Peisong";
	public static final String FILE_MODEL_HOSPITAL = "Model_Hospital";
	public static final String FILE_MODEL_BLOODSUGER = "Model_BloodSuger";
	private SharedPreferences mSharedPreferences;
	private Context context;

	/**
	 * The JVM initializes this holder class once, on the first getInstance call, so the single
	 * instance is created lazily without explicit locking.
	 */
	private static class SingletonHolder {
		static final SharedPreferencesManager INSTANCE = new SharedPreferencesManager();
	}

	public void initContext(Context context) {
		this.context = context;
	}

	public static SharedPreferencesManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void save(String file, String key, String value) {
		mSharedPreferences = context.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether the write succeeded; that result is
		// dropped here.
		editor.commit();
	}

	public String read(String file, String key) {
		// Stays empty when the key is missing or when opening the file throws, so callers cannot
		// tell a stored empty value from a failure.
		String result = "";
		try {
			mSharedPreferences = context.getSharedPreferences(file,
					Context.MODE_PRIVATE);
			result = mSharedPreferences.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 删除shared_pref目录下缓存的异常状态保存文件
	public boolean deleteErrorState() {
		File file = new File(DATA_URL
				+ context.getPackageName() + "/shared_prefs",
				SHARED_MAIN_XML);

		// Returns false both when the file is absent and when the delete fails.
		if (file.exists()) {
			return file.delete();
		} else {
			return false;
		}
	}
}
