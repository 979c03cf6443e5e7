/*
 * Shrinks an image file into a JPEG in the app cache. It decodes a downsampled, EXIF-rotated
 * bitmap, measures its size at full quality, then writes it again at a quality scaled to fit a
 * limit given in kilobytes. decodeScaledBitmap gets a power-of-two sample size from
 * calculateSampleSize before the real decode, so a large image is decoded at reduced resolution.
 */
package com.wellatra.mediacenter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    public static File compressImage(Context context, File file, int maxWidth, int maxHeight, int maxSize) throws IOException {
        if(file == null) return null;

        // The output is named after the source file in an 'images' cache folder, so sources with
        // the same name overwrite each other's output.
        String dstPath = context.getCacheDir().getPath() + File.separator + "images" + File.separator + file.getName();
        File dstFile = new File(dstPath);
        File parentFile = dstFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(dstPath);
            Bitmap scaledBitmap = decodeScaledBitmap(file, maxWidth, maxHeight);
            //把压缩后的数据存放到baos中
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //第一个参数：图片压缩方式;第二个参数：压缩质量；第三个参数：压缩后图片保存的位置
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int scaleCount = baos.toByteArray().length;
            Log.d("MCImageUtil", "scaleCount===============" + scaleCount / 1024 + "kb");
            int quality = 100;
            //判断如果压缩后图片还大于maxSize(kb)，则2次压缩
            if (scaleCount / 1024 > maxSize) {
                // Quality scales linearly with the size ratio in whole kilobytes: a 500 KB
                // full-quality encoding with maxSize 200 gives 200/500*100 = 40. The size of the
                // result is not measured again.
                quality = (int)((float)maxSize/(scaleCount / 1024) * 100);
            }

            Log.d("MCImageUtil", "quality===============" + quality);
            //再次压缩
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        } catch (Exception e) {
            // Any exception while decoding or encoding returns the source file, so the caller
            // falls back to the uncompressed image.
            e.printStackTrace();
            return file;
        } finally {
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        }
        return new File(dstPath);
    }


    //按比例缩放图片
    private static Bitmap decodeScaledBitmap(File file, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //使用inJustDecodeBounds=true只能获取bitmap的宽高信息，但不获取具体的bitmap数据，以避免内存分配
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        try {
            int exifOrientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three plain rotations are applied. Any other EXIF orientation leaves rotate
            // at 0, which gives an identity matrix.
            int rotate = 0;
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            // A null here makes the compress call in compressImage throw, so that method falls
            // back to the source file.
            return null;
        }
    }


    //计算缩放的尺寸
    private static int calculateSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // Doubles the sample size while half of each side, divided by it, still reaches its limit,
        // so any sample above 1 keeps both decoded sides at or above the limits. Example:
        // 4000x3000 with limits 1000x1000 gives halves of 2000 and 1500, both reaching 1000, so
        // the sample doubles to 2. Then 750 falls short, and the image decodes at 2000x1500.
        int inSampleSize = 1;
        if (options.outHeight > maxHeight || options.outWidth > maxWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while (halfHeight / inSampleSize >= maxHeight
                    && halfWidth / inSampleSize >= maxWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
