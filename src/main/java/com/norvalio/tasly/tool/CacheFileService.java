package com.norvalio.tasly.tool;

import java.io.File;

import org.xutils.x;

/**
 * The XML cache files, kept in a folder of the app's own storage.
 */
public class CacheFileService {

	private static class SingletonHolder {
		static final CacheFileService INSTANCE = new CacheFileService();
	}

	public static CacheFileService getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 缓存文件
	 * @param name 文件名
	 */
	public File getAlbumStorageDir(String name) {
		File dir = new File(x.app().getFilesDir(), "cache");
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * 删除所有缓存文件
	 */
	public void deleteCacheData() {
		File[] files = new File(x.app().getFilesDir(), "cache").listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
