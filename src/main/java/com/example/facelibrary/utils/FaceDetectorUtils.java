package com.example.facelibrary.utils;

import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.util.Log;

import com.example.facelibrary.FacePathUtil;
import com.example.facelibrary.entity.BitmapEntity;
import com.example.facelibrary.myconfig.PhotoConfig;
import com.example.facelibrary.youtu.Youtu;
import com.example.facelibrary.youtu.sign.YouTuConfig;

/**
 * @Description 用于人脸检测
 */
public class FaceDetectorUtils {

    // 目前能识别的最多人脸数
    private static final int MAX_FACE_NUM = 5;

    /**
     * 判断是否是人脸
     *
     * @param bitmap
     *            图片
     * @return  是：true
     */
    public static BitmapEntity isFace(Bitmap bitmap) {
        // The caller's bitmap is passed straight to FaceDetector without conversion, so it must
        // already be RGB_565 and its width even, or findFaces rejects it.
        // 构建人脸检测器
        // 第一个参数是去表示图片的宽度
        // 第二个参数是表示图片的高度
        // 第三个参数就是最大的人脸数。
        FaceDetector detector = new FaceDetector(bitmap.getWidth(),
                bitmap.getHeight(), MAX_FACE_NUM);
        // 找人脸
        // 第一个参数是位图
        // 第二个参数是人脸数组的对象。
        FaceDetector.Face[] mFaces = new FaceDetector.Face[MAX_FACE_NUM];
        // 返回值是找到的人脸数
        int faceCount = detector.findFaces(bitmap, mFaces);

        // Both branches return the same bitmap instance; only the flag differs.
        if (faceCount > 0) {
                Log.i("isFace", "true");
            return new BitmapEntity(true, bitmap);
        } else {
                Log.i("isFace", "false");
            return new BitmapEntity(false, bitmap);
        }
    }

    /**
     * 判断是否开启检测人脸
     *
     * @param bitmap
     *            图片
     * @param isTrue 是否开启
     * @return 是，true
     */
    public static BitmapEntity isFace(Bitmap bitmap, boolean isTrue) {
        // 构建人脸检测器
        // 第一个参数是去表示图片的宽度
        // 第二个参数是表示图片的高度
        // 第三个参数就是最大的人脸数。
        FaceDetector detector = new FaceDetector(bitmap.getWidth(),
                bitmap.getHeight(), MAX_FACE_NUM);
        // 找人脸
        // 第一个参数是位图
        // 第二个参数是人脸数组的对象。
        FaceDetector.Face[] mFaces = new FaceDetector.Face[MAX_FACE_NUM];
        // 返回值是找到的人脸数
        int faceCount = detector.findFaces(bitmap, mFaces);

        // Detection runs even when isTrue is false, so disabling only changes the result, not the
        // cost.
        if(isTrue){
            if (faceCount > 0) {
                Log.i("isFace", "true");
                return new BitmapEntity(true, bitmap);
            } else {
                Log.i("isFace", "false");
                return new BitmapEntity(false, bitmap);
            }
        }else{
            return new BitmapEntity(false, bitmap);
        }
    }


    /**
     * 判断是否开启检测人脸
     *
     * @param bitmap
     *            图片
     * @param ct 未使用
     * @return 是，true
     */
    public static BitmapEntity isFace2(Bitmap bitmap, CheckTrue ct) {
        // FaceDetector 需要 RGB_565 格式的位图
        Bitmap mFaceBitmap =
                bitmap.copy(Bitmap.Config.RGB_565, true);
        // 构建人脸检测器
        // 第一个参数是去表示图片的宽度
        // 第二个参数是表示图片的高度
        // 第三个参数就是最大的人脸数。
        FaceDetector detector = new FaceDetector(bitmap.getWidth(),
                bitmap.getHeight(), MAX_FACE_NUM);
        // 找人脸
        // 第一个参数是位图
        // 第二个参数是人脸数组的对象。
        FaceDetector.Face[] mFaces = new FaceDetector.Face[MAX_FACE_NUM];
        // 返回值是找到的人脸数
        int faceCount = detector.findFaces(mFaceBitmap, mFaces);

        // The lock covers only building the result; findFaces above runs outside it.
        synchronized (FaceDetectorUtils.class) {
            if (faceCount > 0) {
                Log.i("isFace", "true");
                return new BitmapEntity(true, mFaceBitmap);
            } else {
                Log.i("isFace", "false");
                return new BitmapEntity(false, mFaceBitmap);
            }
        }
    }

    /**
     * 判断是否开启检测人脸
     *
     * @param bitmap
     *            图片
     * @param isTrue 是否开启
     * @param ct 检测到人脸时的回调
     * @return 是，true
     */
    public static BitmapEntity isFace(Bitmap bitmap
            ,boolean isTrue, CheckTrue ct) {
        // FaceDetector 需要 RGB_565 格式的位图
        Bitmap mFaceBitmap =
                bitmap.copy(Bitmap.Config.RGB_565, true);
        // 构建人脸检测器
        // 第一个参数是去表示图片的宽度
        // 第二个参数是表示图片的高度
        // 第三个参数就是最大的人脸数。
        FaceDetector detector = new FaceDetector(bitmap.getWidth(),
                bitmap.getHeight(), 1);
        // 找人脸
        // 第一个参数是位图
        // 第二个参数是人脸数组的对象。
        FaceDetector.Face[] mFaces = new FaceDetector.Face[1];
        // 返回值是找到的人脸数
        int faceCount = detector.findFaces(mFaceBitmap, mFaces);

        // When isTrue is set, the returned flag tells whether a face was found; otherwise it is
        // false.
        synchronized (FaceDetectorUtils.class) {
            if (isTrue) {
                if (faceCount > 0) {
                    Log.i("isFace", "true");
                    // ct may be null, and it is called only on a positive detection while isTrue
                    // is set.
                    if (ct != null)
                        ct.onTrue();
                    return new BitmapEntity(true, mFaceBitmap);
                } else {
                    Log.i("isFace", "false");
                    return new BitmapEntity(false, mFaceBitmap);
                }
            }else{
                return new BitmapEntity(false, mFaceBitmap);
            }
        }
    }




    /**
     * Callback fired from the isTrue overload when at least one face was detected.
     */
    public interface CheckTrue {
        //当前为true的回调
        void onTrue();
    }

    /**
     * 按配置的策略判断是否是人脸
     *
     * @param bitmap
     *            图片
     * @param checkError 不是人脸时的回调
     * @return 是，true
     */
    public static BitmapEntity isFaceFromConfig(Bitmap bitmap,CheckError checkError) {
        boolean isFaceTemp = false;
        // OPENCV and FACEJJ have no case, so they leave isFaceTemp false and trigger checkError.
        switch (PhotoConfig.getAppraisalStrategy()) {
            // 判断策略
            case YOUYU:
                // Credentials are placeholders here; this strategy needs real values to reach the
                // service.
                Youtu mFaceRecognition = new Youtu(
                        YouTuConfig.APP_ID,
                        YouTuConfig.SECRET_ID,
                        YouTuConfig.SECRET_KEY,
                        "http://api.youtu.qq.com/youtu/");
                // 判断人脸
                isFaceTemp = mFaceRecognition.DetectFace2(
                        bitmap).isFace();
                break;
            case NATIVE:
                isFaceTemp = isFaceNative(
                        bitmap).isFace();
                break;
            case HR:
                isFaceTemp = FacePathUtil.isHaveFace(bitmap);
                break;
        }
        // checkError is dereferenced without a null check, so a null callback throws whenever no
        // face is found.
        if(!isFaceTemp){
            checkError.onError();
        }
        return new BitmapEntity(isFaceTemp, bitmap);
    }

    /**
     * 判断是否是人脸(本地版，增加测试记录运行时间)
     * @param bitmap 图片
     * @return true or false
     */
    public static BitmapEntity isFaceNative(Bitmap bitmap){
        // Detection is limited to one face; the timing covers only detector construction and
        // findFaces, not the bitmap copy.
        Log.i("bitmap", "bitmapgetWidth:" + bitmap.getWidth() + "："
                + bitmap.getHeight());
        // FaceDetector 需要 RGB_565 格式的位图
        Bitmap mFaceBitmap =
                bitmap.copy(Bitmap.Config.RGB_565, true);
        //开始检测
        long startTime = System.currentTimeMillis();

        // 第一个参数是去表示图片的宽度,
        // 第二个参数是表示图片的高度，第三个参数就是最大的人脸数。
        FaceDetector detector = new FaceDetector(bitmap.getWidth(),
                bitmap.getHeight(), 1);

        // 找人脸,第一个参数是位图,第二个参数是人脸数组的对象。
        FaceDetector.Face[] mFaces = new FaceDetector.Face[1];

        // 返回值是找到的人脸数
        int faceCount = detector.findFaces(mFaceBitmap, mFaces);
        //结束检测操作
        long endTime = System.currentTimeMillis();
        //得到相应的执行时间
        long costTime=endTime -startTime ;
        System.out.println("程序运行时间： "+ costTime + "ms");
        Log.i("bitmap", "程序运行时间" + (costTime)+"ms");


        // On success the RGB_565 copy is returned, on failure the original bitmap, so callers get
        // a different format depending on the result.
        if (faceCount > 0) {
            return new BitmapEntity(true, mFaceBitmap);
        } else {
            Log.i("isFace", "false");
            return new BitmapEntity(false, bitmap);
        }
    }


    /**
     * Callback fired when the check finds no face.
     */
    public interface CheckError {
        //判断不是人脸的回调
        void onError();
    }


    /**
     * 判断是否是人脸
     *
     * @param bitmap
     *            图片
     * @param ct 不是人脸时的回调，可为 null
     * @return 是，true
     */
    public static boolean isFace(Bitmap bitmap, CheckError ct) {
        Log.i("Face", "isFace 开始");
        // FaceDetector 需要 RGB_565 格式的位图
        Bitmap mFaceBitmap = bitmap
                .copy(Bitmap.Config.RGB_565, true);
        // 构建人脸检测器
        // 第一个参数是去表示图片的宽度
        // 第二个参数是表示图片的高度
        // 第三个参数就是最大的人脸数。
        FaceDetector detector = new FaceDetector(bitmap.getWidth(),
                bitmap.getHeight(), MAX_FACE_NUM);
        // 找人脸
        // 第一个参数是位图
        // 第二个参数是人脸数组的对象。
        FaceDetector.Face[] mFaces = new FaceDetector.Face[MAX_FACE_NUM];
        // 返回值是找到的人脸数
        int faceCount = detector.findFaces(mFaceBitmap, mFaces);

        // Unlike the other overloads, this one returns a plain boolean and calls ct only when no
        // face is found.
        if (faceCount > 0) {
            return true;
        } else {
            if (ct != null)
                ct.onError();
            Log.i("Face", "isFace 结束");
            return false;
        }
    }

}
