/*
 * Computes CRC-32 checksums, held in the low 32 bits of a long, over a byte array, a range of one,
 * or a whole file streamed through a reused buffer.
 */
package com.wellatra.mediacenter.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class Crc32Util {

    private Crc32Util() {

    }

    /**
     * off and len must describe a range inside data, or CRC32.update throws.
     */
    public static long checksum(byte[] data, int off, int len) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, off, len);
        return crc32.getValue();
    }

    public static long checksum(byte[] data) {
        return checksum(data, 0, data.length);
    }

    /**
     * Reads the file in 64 KB chunks. A read error is printed and thrown on.
     */
    public static long fileChecksum(File file) throws IOException {
        // The stream is opened outside the try, so the finally close runs only once the stream
        // exists, and then on every later path.
        FileInputStream  fis =  new FileInputStream(file);
        byte[] buffer=new byte[64 * 1024];
        int length=-1;
        CRC32 crc32 = new CRC32();
        try {
            while((length = fis.read(buffer)) != -1)
            {
                crc32.update(buffer, 0, length);
            }
        } catch(Exception e) {
            e.printStackTrace();
            throw e;

        } finally {
            fis.close();
        }
        return crc32.getValue();
    }
}
