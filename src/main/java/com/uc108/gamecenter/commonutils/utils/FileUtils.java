/*
 * Copies an input stream into a file.
 */
package com.uc108.gamecenter.commonutils.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static void writeStreamToFile(InputStream is, File file) throws IOException {
        // Creates the file, or truncates an existing one; the parent directory must already exist.
        FileOutputStream os = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } finally {
            // Only the output is closed; the caller still owns and must close the input stream.
            os.close();
        }
    }
}
