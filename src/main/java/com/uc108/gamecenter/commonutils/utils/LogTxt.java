/*
 * Buffers log text in memory and writes it to a text file on external storage. The write overloads
 * that take a String or a List only append to the shared static buffer str. write() then opens the
 * shared PrintStream through init(), prints the whole buffer, flushes it and empties it. A
 * separate private write appends one timestamped line, with fields separated by spaces, to the
 * same file name under /sdcard, opening a writer for each call.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LogTxt {
	public static String str = "";
	public static PrintStream ps = null;
	public static final String RESULT_DIR = "roomlogtxt_thm.txt";

	
	public static void write(String log){
		str += log;
	}
	
	private static void write(String tag, String key, String msg) {

		Date nowtime = new Date();
		String needWriteMessage = "" + nowtime + "    " + tag + "    " + key + "    "  + msg;

		File dir = new File("/sdcard");
		File file = new File(dir, RESULT_DIR);

		FileWriter filerWriter = null;
		BufferedWriter bufWriter = null;
		
		try {
			filerWriter = new FileWriter(file, true);
			bufWriter = new BufferedWriter(filerWriter);

			bufWriter.write(needWriteMessage);
			bufWriter.newLine();
			bufWriter.flush();


		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(filerWriter != null){
					filerWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(bufWriter != null){
					bufWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if(bufWriter != null){
					bufWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


	}
	

	/**
	 * If init() cannot open the stream, the buffer is kept so that a later call can still write
	 * it.
	 */
	public static void write() {
		if (init() == null) {
			return;
		}
		ps.print(str);
		ps.flush();
		str = "";
	}
	public static void write(List<String> logList) {
		Iterator<String> iter = logList.iterator();
		while (iter.hasNext()) {
			String item = iter.next();
			// Each item ends with CRLF, while the single-String overload appends its text with no
			// separator.
			str += item +"\r\n";
		}
	}

	/**
	 * The stream is created once and then reused. PrintStream(File) truncates an existing file, so
	 * the first open in each process replaces earlier content. Returns null while the file cannot
	 * be opened, and the next call tries again.
	 */
	public static PrintStream init(){
		File resultFile;
		resultFile = new File(Environment.getExternalStorageDirectory(),RESULT_DIR);
		if(ps == null){
			try {
				ps = new PrintStream(resultFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return  ps;
	}
}
