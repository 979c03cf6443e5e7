/*
 * Face sign-in screen. It reads the login response from the CLUB_NUM extra into a
 * FaceRecognitionPresenter and overlays a looping Lottie scan frame. Once camera permission is
 * held, it adds a full-screen CameraPreview and starts preview through the static CameraManager.
 * onResume restarts preview and the presenter's focus loop, onPause stops preview and clears the
 * autofocus callback, and onDestroy releases the camera. The question button and camera switching
 * also call the presenter, which is created only when the extra is present.
 */
package com.wellatra.conference.signin.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jakewharton.rxbinding2.view.RxView;
import com.wellatra.common.base.activity.BaseActivity;
import com.wellatra.common.utils.Utils;
import com.wellatra.conference.signin.R;
import com.wellatra.conference.signin.common.utils.CameraManager;
import com.wellatra.conference.signin.common.utils.DialogUtils;
import com.wellatra.conference.signin.recognition.FaceRecognitionPresenter;
import com.wellatra.conference.signin.view.activity.widget.CameraPreview;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class RecognitionActivity extends BaseActivity {
    private static final String TAG = "RecognitionActivity";
    /**
     * Created in readIntentExtra only when the CLUB_NUM extra exists; onResume, the question
     * button and switchCamera call it.
     */
    private FaceRecognitionPresenter signInHelper;

    /**
     * Matches the request in onCreate to its result in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private FrameLayout cameraContainer;
    /**
     * Static, so other classes can reach the preview view; it is let go when its activity is
     * destroyed.
     */
    public static CameraPreview cameraPreview;
    /**
     * Set true once camera permission is known to be granted, by either onCreate or the permission
     * callback.
     */
    private boolean cameraReady;

    // 状态设置
    private boolean recognitionEnabled = true;
    private ImageView takePhotoButton;
    private ImageView switchCameraView;
    private FrameLayout rootLayout;
    private View backButton;
    private View questionButton;
    private View settingButton;
    private View switchCameraButton;
    private TextView hintText;

    public boolean isRecognitionEnabled() {
        return recognitionEnabled;
    }

    public void setRecognitionEnabled(boolean recognitionEnabled) {
        this.recognitionEnabled = recognitionEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition);
        setRecognitionEnabled(true);

        // Runs before initViews and before onResume, so the presenter exists by the time onResume
        // calls restartFocusLoop.
        readIntentExtra();
        initViews();
        // 获取动态权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // Permission already held: the camera is set up at once; otherwise setup waits for
            // onRequestPermissionsResult.
            cameraReady = true;

            setupCamera();
        } else {
            // Storage permissions are requested too, but the result handler only checks the first
            // entry, the camera.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * An orientation failure is only printed, and preview still starts.
     */
    private void startPreview() {
        try {
            CameraManager.calculateDisplayOrientation(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CameraManager.startFullscreenPreview(cameraPreview);//开始预览
    }

    /**
     * Buttons are found before bindClickListeners subscribes to them, and rootLayout before the
     * animation is added to it.
     */
    private void initViews() {
        backButton = findViewById(R.id.ivBack);
        questionButton = findViewById(R.id.ivQuestion);
        settingButton = findViewById(R.id.ivSetting);
        switchCameraButton = findViewById(R.id.ivCamareSwitch);
        bindClickListeners();

        rootLayout = findViewById(R.id.activity_main);
        addLottieAnimation();
    }

    /**
     * 设置扫描框动画
     */
    private void addLottieAnimation() {
        int screenWidth = Utils.getScreenWidth(this);
        int screenHeight = Utils.getScreenHeight(this);
        // A 1852-pixel-tall screen gets 120 design units of top margin, any other height 86.
        int topMargin = 1852 == screenHeight ? 120 : 86;
        Log.i(TAG, "screenWidth:" + screenWidth);
        Log.i(TAG, "screenHeight:" + screenHeight);
        // The 600.0/600.0 factor is 1, so the size is screen width plus 200; a 1080-wide screen
        // gives a 1280-pixel square, wider than the screen and centered horizontally.
        int scanFrameSize = (int) (screenWidth * 600.0 / 600.0 )+200;
        FrameLayout.LayoutParams scanFrameParams = new FrameLayout.LayoutParams(scanFrameSize, scanFrameSize);
        // Scales the margin from an 888-unit height: 1852 * 120 / 888 = 250.27, cast to 250; a
        // 1920-tall screen gives 1920 * 86 / 888 = 185.9, cast to 185.
        scanFrameParams.topMargin = (int) ((double) screenHeight * topMargin / 888);
        LottieAnimationView animationView = new LottieAnimationView(this);
        scanFrameParams.gravity = Gravity.CENTER_HORIZONTAL;
        animationView.setLayoutParams(scanFrameParams);
        // Lottie loads this name from the app's assets; loop(true) keeps the scan frame animating
        // until the view goes.
        animationView.setAnimation("data2.json");
        animationView.loop(true);
        animationView.playAnimation();
        rootLayout.addView(animationView);
    }

    // 点击按钮层
    private void bindClickListeners() {
        // throttleFirst passes the first click and drops any others within the next two seconds,
        // so one burst of taps acts once.
        RxView.clicks(backButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(aVoid -> finish());
        RxView.clicks(questionButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(aVoid -> {
            // Resets the presenter's focus before showing the guide, and hands the dialog the
            // presenter's dismiss listener so the presenter reacts when the guide closes.
            signInHelper.resetFocus();
            dialog = DialogUtils.showGuideDialog(this);
            dialog.setOnDismissListener(signInHelper.getDismissListener());
            Log.i(TAG, "guide dialog shown");
        });

        RxView.clicks(settingButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(aVoid -> startActivity(new Intent(this, SettingActivity.class)));
        RxView.clicks(switchCameraButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(aVoid -> switchCamera());
    }

    // 读取登录返回的会议数据
    private void readIntentExtra() {
        // Key written by LoginActivity; with no extra the method returns early and no presenter is
        // made.
        Serializable loginData = getIntent().getSerializableExtra("CLUB_NUM");
        if (loginData == null) return;
        signInHelper = new FaceRecognitionPresenter(this);
        signInHelper.setLoginData(loginData);
    }

    private void setupCamera() {
        cameraContainer = findViewById(R.id.layout_aspect);
        // Each setup makes a new preview and stores it in the static field, replacing any earlier
        // instance's preview.
        cameraPreview = new CameraPreview(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraContainer.addView(cameraPreview, layoutParams);

        takePhotoButton = findViewById(R.id.ivTake);

        switchCameraView = findViewById(R.id.ivCamareSwitch);

        hintText = findViewById(R.id.hintTv);
        // The preview view is added to the container first, so CameraManager has a view to start
        // on.
        startPreview();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only grantResults[0], the camera, decides the outcome; a denial or an empty
                // result shows a toast and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraReady = true;
                    setupCamera();
                } else {
                    showToast("获取权限失败");
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables recognition each time the screen returns, for example from SettingActivity.
        setRecognitionEnabled(true);
        CameraManager.startPreview2();

        signInHelper.restartFocusLoop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops preview and drops the autofocus callback so no focus callbacks arrive while the
        // screen is in the background.
        CameraManager.stopPreview();
        CameraManager.clearAutoFocusCallback();
    }

    /**
     * Last guide dialog shown, kept so its dismiss listener can be set.
     */
    private Dialog dialog;

    // 未检测到人脸时的提示
    public void showFaceNotFoundHint() {
        // Shows the full hint at once; three seconds later it is cut back to the shorter prompt.
        hintText.setText("未检测到人脸 请对准检测框");

        // The delay happens off the main thread, and the final observeOn brings the value back so
        // setText runs on the UI thread.
        Flowable.just("请对准检测框")
                .observeOn(Schedulers.io())
                .hide()
                .delay(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    hintText.setText(s + "");
                    Log.i("Thread1", Thread.currentThread().getName() + "");
                });
    }

    public void setDetectionActive(boolean detectionActive) {
        this.detectionActive = detectionActive;
    }

    /**
     * Volatile, so a change made on one thread is seen by any other thread that reads it.
     */
    public volatile boolean detectionActive = true; //是否可以进行检测

    public boolean isDetectionActive() {
        return detectionActive;
    }

    private void switchCamera() {
        if (cameraPreview != null) {
            try {
                // 1 minus the current id flips between 0 and 1; for example id 0 reopens camera 1
                // on the same surface. A failure is printed, and the orientation update and focus
                // loop still run.
                CameraManager.openPreview(1 - CameraManager.getSafeCameraId(), cameraPreview.getHolder());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                CameraManager.calculateDisplayOrientation(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The focus loop is restarted for the newly opened camera.
            signInHelper.startFocusLoop();
        }
    }

    /**
     * 重新设置预览区域大小
     */
    private void adjustPreviewSize() {
        // Runs off the main thread: waits 460 ms, then sizes the preview from the camera's picture
        // size.
        new Thread() {
            @Override
            public void run() {

                Camera mCamera = CameraManager.getCamera();
                try {
                    Thread.sleep(460);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // For a 1920x1080 picture, w is 1920 and h is 1080, so the preview becomes 1512
                // wide and 2880 tall and is centered.
                Camera.Size previewSize = mCamera.getParameters().getPictureSize();
                int w = Math.max(previewSize.height, previewSize.width);
                int h = Math.min(previewSize.height, previewSize.width);

                // 预览窗口
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                        cameraPreview.getLayoutParams();
                layoutParams.width = (int) (h * 1.4);
                layoutParams.height = (int) (w * 1.5);
                layoutParams.gravity = Gravity.CENTER;
                // The layout change is posted to the UI thread because views may only be changed
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraPreview.setLayoutParams(layoutParams);

                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setRecognitionEnabled(true);

        // Releases the camera before the preview reference is let go.
        CameraManager.releaseCamera();
        // The context check keeps a preview made by a newer RecognitionActivity that may already
        // have replaced the static field before this instance is destroyed.
        if (cameraPreview != null && cameraPreview.getContext() == this) {
            cameraPreview = null;
        }
    }

    /**
     * Shows the base loading dialog with the recognition text; any exception is printed instead of
     * thrown.
     */
    @Override
    public void showLoadingDialog() {
        try {
            showLoadingDialog("识别中");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
