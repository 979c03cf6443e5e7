/*
 * Builds files inside named folders of the app's private storage, with the folders created on
 * demand by DirectoryHelper.
 */
package com.wellatra.conference.signin.common.utils;

import java.io.File;

public class FileUtils {

    public static File getNamedFile(String dirName, String fileName) {
        return new File(DirectoryHelper.getDir(dirName), fileName);
    }

    /**
     * The default log file, named AppConstants.ERROR_LOG_NAME.
     */
    public static File getLuggageFile() {
        return getNamedFile("", AppConstants.ERROR_LOG_NAME);
    }
}
