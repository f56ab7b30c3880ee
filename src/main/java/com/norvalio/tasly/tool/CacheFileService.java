package com.norvalio.tasly.tool;

import android.content.Context;

import java.io.File;

/**
 * The XML cache files, kept in a folder of the app's own storage.
 */
public class CacheFileService {

	private Context context;

	private static class SingletonHolder {
		static final CacheFileService INSTANCE = new CacheFileService();
	}

	public static CacheFileService getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void initContext(Context context) {
		this.context = context;
	}

	/**
	 * 缓存文件
	 * @param name 文件名
	 */
	public File getAlbumStorageDir(String name) {
		File dir = new File(context.getFilesDir(), "cache");
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * 删除所有缓存文件
	 */
	public void deleteCacheData() {
		File[] files = new File(context.getFilesDir(), "cache").listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
