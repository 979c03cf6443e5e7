/*
 * Writes error text and messages to log files and echoes them to the console through LogUtils.
 * logException, logMessage and logError resolve a file by directory and name through FileUtils and
 * pass it to FileWriterUtils.writeFile, which replaces the content, so each such file holds only
 * the latest entry. logToDefaultFile instead appends to the file from FileUtils.getLuggageFile.
 * formatError joins the class, method and description with LogFormat.SEPARATOR.
 */
package com.wellatra.conference.signin.common.utils;

import java.io.File;

/**
 * 异常记录
 */
public class ErrorReporter {

    public static void logException(String exDesc, Exception ex, String dirName, String fileName) {
        File f = FileUtils.getNamedFile(dirName, fileName);
        String content = exDesc + "\r\n" + ex.toString();
        FileWriterUtils.writeFile(content, f);
        LogUtils.info(content);
    }

    public static void logMessage(String message, String dirName, String fileName) {
        File f = FileUtils.getNamedFile(dirName, fileName);
        FileWriterUtils.writeFile(message, f);
        LogUtils.info(message);
    }

    public static void logToDefaultFile(String msg) {
        FileWriterUtils.appendLogToFile(FileUtils.getLuggageFile(), msg);
    }

    public static void logError(String className, String methodName, String errorMessage,
                         String dirName, String fileName) {
        File f = FileUtils.getNamedFile(dirName, fileName);
        String finalMessage = formatError(className, methodName, errorMessage);
        FileWriterUtils.writeFile(finalMessage, f);
        // Only the raw message goes to the console, while the file receives the formatted text.
        LogUtils.info(errorMessage);
    }

    public static void logToConsole(String errorMessage) {
        LogUtils.info(errorMessage);
    }

    public static String formatError(String className, String methodName, String e) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("类名：" + className);
        buffer.append(LogFormat.SEPARATOR);
        buffer.append("方法名：" + methodName);
        buffer.append(LogFormat.SEPARATOR);
        buffer.append("错误描述：" + e);

        return buffer.toString();
    }
}
