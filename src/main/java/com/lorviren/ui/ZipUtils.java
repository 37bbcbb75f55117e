/*
 * Extracts a zip archive, read from the app's assets or from any input stream, into a directory.
 * It skips entries whose path contains a .. segment and never overwrites files that already exist.
 * Entry names are appended to the destination path as plain strings, so the destination must end
 * with a separator. Failures are logged or printed, not thrown, and they stop the remaining
 * entries.
 */
package com.lorviren.ui;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
	public static void unzipFromAssets(Context context, String zipAssetFile, String destDir) {
		try {
			// A null or empty destination falls back to the app's private files directory, with a
			// trailing separator for the concatenation in unzip.
			if (destDir == null || destDir.length() == 0) {
				destDir = context.getFilesDir().getAbsolutePath() + File.separator;
			}
			InputStream is = context.getAssets().open(zipAssetFile);
			unzip(is, destDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public static void unzip(InputStream zipStream, String destPath) {
		createFolder(destPath, "");

		byte[] buffer = new byte[10240];

		try {
			ZipInputStream zis = new ZipInputStream(zipStream);

			ZipEntry ze;

			while ((ze = zis.getNextEntry()) != null) {
				Log.v("Decompress", "Unzipping " + ze.getName());

				// For example, a/../b splits into a, .. and b and is skipped, while a..b stays one
				// segment and is kept.
				if (!isContainedName(ze.getName())) {
					Log.w("Decompress", "Skipping entry outside destination " + ze.getName());
					continue;
				}

				if (ze.isDirectory()) {
					createFolder(destPath, ze.getName());
				} else {
					// ファイルが存在しない場合のみ、ファイルを展開する
					File file = new File(destPath + ze.getName());
					// The entry of a file that already exists is left unread; getNextEntry skips
					// its data, so the file on disk stays as it is.
					if (!file.exists()) {
						FileOutputStream fout = new FileOutputStream(destPath + ze.getName());

						int read = 0;

						while ((read = zis.read(buffer)) != -1) {
							fout.write(buffer, 0, read);
						}

						zis.closeEntry();

						fout.close();
					}
				}
			}

			zis.close();
		} catch (Exception e) {
			Log.e("Decompress", "unzip", e);
		}
	}

	/**
	 * Splits on both forward and back slashes, so either separator style is checked.
	 */
	private static boolean isContainedName(String name) {
		for (String segment : name.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	private static void createFolder(String destPath, String subPath) {
		File file = new File(destPath + subPath);
		if (!file.isDirectory()) {
			if (!file.mkdirs()) {
				Log.w("Decompress", "Failed to create folder " + file.getName());
			}
		}
	}
}
