/*
 * Reads and writes whole files as UTF-8 text, either by path or in the app's private file area.
 * Reads return null on any I/O failure, including a missing file, while writes report through a
 * WriteCallback instead of throwing. Both readers share one buffered copy loop, and both writers
 * share one write-then-close step that closes the stream on every path.
 */
package com.uc108.mobile.channelsdk.utils;

import android.content.Context;
import android.os.Environment;

import com.uc108.mobile.commentsdk.callback.WriteCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Code passed to onError for every write failure, whatever the cause.
	 */
	private static final int ERROR_WRITE = -1;

	/**
	 * 读文件, 没有时返回null
	 */
	public static String readFile(String path) {
		try {
			return read(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 读应用私有文件, 没有时返回null
	 */
	public static String readApplicationData(Context context, String name) {
		try {
			return read(context.openFileInput(name));
		} catch (IOException e) {
			return null;
		}
	}

	public static void writeFile(String path, String content, WriteCallback callback) {
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			// A missing parent that cannot be created becomes an IOException, so it reaches the
			// callback like any other write failure; a path with no parent skips this check.
			if (parent != null && !parent.exists() && !parent.mkdirs()) {
				throw new IOException("cannot create " + parent);
			}
			write(new FileOutputStream(file), content, callback);
		} catch (IOException e) {
			callback.onError(ERROR_WRITE, e.getMessage());
		}
	}

	public static void writeApplicationData(Context context, String name, String content,
			WriteCallback callback) {
		try {
			// MODE_PRIVATE replaces the file's contents rather than appending.
			write(context.openFileOutput(name, Context.MODE_PRIVATE), content, callback);
		} catch (IOException e) {
			callback.onError(ERROR_WRITE, e.getMessage());
		}
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Copies in 1024-byte chunks and decodes the collected bytes only at the end, so a multi-byte
	 * character split across two chunks still decodes correctly; the stream is closed even when
	 * reading fails.
	 */
	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void write(OutputStream out, String content, WriteCallback callback)
			throws IOException {
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		// Reached only after both the write and the close succeed; a failure in either skips
		// onSuccess and goes to the caller's onError instead.
		callback.onSuccess();
	}
}
