package com.wellatra.conference.signin.common.utils;

import com.wellatra.conference.signin.SignInApplication;

import java.io.File;

public class FileHelper {

    /**
     * Deletes the file or folder at path, relative to the app's own storage, with all it holds.
     */
    public static void deleteRecursivelyByPath(String path) {
        // An empty path names the app's whole files folder.
        deleteRecursively(new File(SignInApplication.getInstance().getFilesDir(), path));
    }

    private static void deleteRecursively(File file) {
        // Null for a plain file or an unreadable folder; then only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A folder deletes only once empty, hence its children go first.
        file.delete();
    }
}
