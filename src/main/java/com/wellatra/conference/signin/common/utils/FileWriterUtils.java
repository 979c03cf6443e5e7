/*
 * Writes text to files in two modes. writeFile replaces a file's content through a byte stream,
 * while appendLog and appendLogToFile open a FileWriter in append mode and prefix each entry with
 * a fixed marker. All three print I/O failures instead of throwing, so callers cannot tell whether
 * the write happened.
 */
package com.wellatra.conference.signin.common.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件写入操作
 */
public class FileWriterUtils {
    /**
     * Replaces the whole content of f, using the platform default charset. Failures are only
     * printed; a file that cannot be opened is left alone.
     */
    public static void writeFile(String content, File f) {
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        try {
            os.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void appendLog(String filepath, String content) {
        try (FileWriter writer = new FileWriter(filepath, true)) {
            writer.write("开始：" + content);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void appendLogToFile(File file, String content) {
        try (FileWriter writer = new FileWriter(file, true)) {
            // Unlike appendLog, this adds CRLF after each entry, so successive calls land on
            // separate lines. Try-with-resources closes the writer even when the write fails.
            writer.write("开始：" + content + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
