/*
 * Holds fixed switches for photo capture, plus the face-check strategy kept in one private static
 * field; that field starts as HR and is only read through getAppraisalStrategy, since the class
 * itself never changes it.
 */
package com.example.facelibrary.myconfig;

/**
 * @Description  拍照配置类
 * <p>通过修改参数，完成拍照各种配置</p>
 */
public class PhotoConfig {


    /**
     *  是否开启保存照片
     */
    public static final boolean TS_SAVE_PHOTO = true;

    /**
     * 是否开启自拍
     */
    public static final boolean IS_SELFTIMER = true;

    /**
     *  是否交互式
     */
    public static final boolean TS_INTERACTION = false;

    /**
     * 是否录制
     */
    public static final boolean TS_RECORD = true;


    /**
     *  照片审美策略
     */
    private static AppraisalStrategy mAppraisalStrategy = AppraisalStrategy.HR;

    /**
     *  判断是否是人脸所用的策略
     */
    public enum  AppraisalStrategy {
        YOUYU,
        FACEJJ,
        OPENCV,
        NATIVE,
        HR;
    }

    /**
     * 获取配置中的照片审美策略
     * @return 照片审美策略
     */
    public static AppraisalStrategy getAppraisalStrategy(){
        // Every caller reads the same shared static value.
        return mAppraisalStrategy;
    }




}
