/*
 * Persists a map from message id to message as one Java-serialized file per name in the app's
 * files directory. Every change reads the whole map, edits it and writes it back. The public
 * methods synchronize on the class, so these read-modify-write cycles do not interleave between
 * threads of one process.
 */
package com.uc108.mobile.ctdatareporter.tools;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 未上传成功的消息（消息id -> 消息），保存在应用的文件目录下
 */
public class CtDataRepoterFileUtils {

	@SuppressWarnings("unchecked")
	public static synchronized HashMap<String, Object> readUpLoadFile(String fileName) {
		File file = getFile(fileName);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (HashMap<String, Object>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static synchronized void saveUpLoadData(String fileName, String key, Serializable value) {
		HashMap<String, Object> datas = readUpLoadFile(fileName);
		// A missing or unreadable file starts a fresh map, so the write below replaces whatever
		// the file held.
		if (datas == null) {
			datas = new HashMap<String, Object>();
		}
		datas.put(key, value);
		writeUpLoadFile(fileName, datas);
	}

	public static synchronized void removeUpLoadData(String fileName, String key) {
		HashMap<String, Object> datas = readUpLoadFile(fileName);
		// Nothing is written when the id is not present.
		if (datas == null || datas.remove(key) == null) {
			return;
		}
		if (datas.isEmpty()) {
			// Removing the last entry deletes the file instead of writing an empty map.
			getFile(fileName).delete();
		} else {
			writeUpLoadFile(fileName, datas);
		}
	}

	private static void writeUpLoadFile(String fileName, HashMap<String, Object> datas) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(fileName)))) {
			out.writeObject(datas);
		} catch (Exception e) {
			// Failures are only printed; callers receive no signal.
			e.printStackTrace();
		}
	}

	private static File getFile(String fileName) {
		// CtGlobalDataCenter.applicationContext must be set before any of these methods runs.
		return new File(CtGlobalDataCenter.applicationContext.getFilesDir(), fileName);
	}
}
