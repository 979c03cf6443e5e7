/*
 * Splits a file into fixed-size slice files under a per-task folder in the external cache, and
 * later deletes that folder. sliceFile writes each slice through writeSlice and returns the slice
 * paths in file order. clearCache removes the folder named by the same taskMark, so both calls
 * must use the same mark.
 */
package com.wellatra.mediacenter.utils;

import android.text.TextUtils;

import com.wellatra.mediacenter.service.MediaConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class FileSlicer {

    private static String cacheDir;

    static {
        // Resolved once when the class loads, so MediaConfigManager must already hold a context
        // before anything here is first used.
        cacheDir = MediaConfigManager.getInstance().getContext().getExternalCacheDir() + File.separator + "mccache" + File.separator;
    }

    public static List<String> sliceFile(File file, String taskMark, int sliceTaskSize) throws IOException {
        String cacheDirectory = cacheDir + taskMark + File.separator ;
        if (file == null) {
            return null;
        }
        File cacheDir = new File(cacheDirectory);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The offsets are long, so files of 2 GB or more are sliced at the right places.
        int count = (int) (file.length() / sliceTaskSize);
        List<String> slicePathList=new ArrayList<>();
        // Example: a 10-byte file with sliceTaskSize 4 gives count 2, with fileslice0 and
        // fileslice1 at offsets 0 and 4, then a 2-byte fileslice2. An 8-byte file gives only the
        // two full slices, and an empty file gives an empty list.
        for (int i = 0; i < count; i++) {
            String sliceTaskPath = cacheDirectory + "fileslice" + i;
            writeSlice(file, sliceTaskSize, (long) sliceTaskSize * i,sliceTaskPath);
            slicePathList.add(sliceTaskPath);
        }
        if (file.length() > (long) sliceTaskSize * count) {
            String sliceTaskPath = cacheDirectory + "fileslice" + count;
            writeSlice(file, sliceTaskSize, ((long) sliceTaskSize * count),sliceTaskPath);
            slicePathList.add(sliceTaskPath);
        }
        return slicePathList;
    }


    private static void writeSlice(File file, int sliceSize, long from, String sliceTaskPath) throws IOException {
        try (RandomAccessFile rAFile = new RandomAccessFile(file,"r")) {
            // The buffer always has the full slice size, but only the bytes actually read are
            // written, so the tail slice holds just the remainder.
            byte[] bytes = new byte[sliceSize];
            rAFile.seek(from);
            int readLen = rAFile.read(bytes);
            try (OutputStream outputStream = new FileOutputStream(sliceTaskPath)) {
                // If the seek is at end of file, read returns -1 and write throws, so sliceFile
                // fails instead of listing a missing slice, as it does on an I/O error.
                outputStream.write(bytes,0,readLen);
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 删除缓存文件
     */
    public static void clearCache(String taskMark) {

        deleteRecursive(cacheDir+taskMark + File.separator,true);
    }


    /**
     * Deletes children depth-first, then deletes a directory only if its listing is now empty, so
     * one child that cannot be deleted keeps all its parents. Any exception is printed and not
     * passed on.
     */
    private static void deleteRecursive(String path,boolean isDeleteSelf) {
        if (!TextUtils.isEmpty(path)){
            try {
                File file = new File(path);
                if (file.isDirectory()){
                    File[] files =file.listFiles();
                    for (int i=0;i<files.length;i++){
                        deleteRecursive(files[i].getAbsolutePath(),true);
                    }
                }
                if (isDeleteSelf){
                    if (!file.isDirectory()){
                        file.delete();
                    }else if (file.listFiles().length==0){
                        file.delete();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
