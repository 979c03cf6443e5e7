package com.wellatra.conference.signin.common.utils;

import com.wellatra.conference.signin.SignInApplication;

import java.io.File;

public class DirectoryHelper {

    /**
     * The folder of that name in the app's own storage, made if missing.
     */
    public static File getDir(String name) {
        // Needs SignInApplication.onCreate to have run. An empty name gives the files folder
        // itself.
        File dir = new File(SignInApplication.getInstance().getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
