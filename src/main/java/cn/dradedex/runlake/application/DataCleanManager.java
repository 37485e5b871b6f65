/*
 * Recursively empties the app's internal and external cache directories, leaving the directories
 * themselves in place.
 */
package cn.dradedex.runlake.application;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存
 */
public class DataCleanManager {

	/** 删除内部缓存(/data/data/包名/cache)与外部缓存目录下的所有文件 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	/**
	 * Works depth-first, because File.delete fails on a non-empty directory. A null dir, or a
	 * plain file whose listFiles is null, ends the recursion.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteContents(file);
			file.delete();
		}
	}
}
