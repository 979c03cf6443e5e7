/*
 * Drives a repeating capture loop through a main-thread handler. Each REFRESH_SCHEDULE message
 * focuses the camera, the focus callback takes a picture, and a background task decodes, turns and
 * checks it. The task then either schedules another try or hands a saved JPEG back to the handler.
 * That JPEG is uploaded, and the returned url goes with the conference id to the sign-in call. The
 * screen's detection flag is checked at each step, so clearing it ends the loop at its next focus.
 */
package com.wellatra.conference.signin.recognition;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.facelibrary.utils.FaceDetectorUtils;
import com.example.retrofitlibrary.networkapi.Api;
import com.example.retrofitlibrary.networkapi.RxSubscriber2;
import com.example.retrofitlibrary.networkapi.util.NetworkUtil;
import com.google.gson.JsonParser;
import com.wellatra.common.utils.ExecutorsUtils;
import com.wellatra.conference.signin.R;
import com.wellatra.conference.signin.SignInApplication;
import com.wellatra.conference.signin.common.api.SignInApi;
import com.wellatra.conference.signin.common.utils.BitmapRotator;
import com.wellatra.conference.signin.common.utils.CameraManager;
import com.wellatra.conference.signin.common.utils.SoundPlayer;
import com.wellatra.conference.signin.entity.FaceHandlerTag;
import com.wellatra.conference.signin.entity.IntendedQuestEntity;
import com.wellatra.conference.signin.entity.IntendedSponseEntity;
import com.wellatra.conference.signin.entity.LoginSponseEntity;
import com.wellatra.conference.signin.view.activity.RecognitionActivity;
import com.wellatra.mediacenter.MediaCenter;
import com.wellatra.mediacenter.callback.Callback2;
import com.wellatra.mediacenter.models.MCFileType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Face sign-in: focuses, takes a picture, and looks for a face in it, again and again; a face is
 * uploaded and signed in to the conference of the login response.
 */
public class FaceRecognitionPresenter {

    /**
     * Delay before the next try after a miss, a failed focus or a finished sign-in.
     */
    private static final long FOCUS_INTERVAL_MS = 1000;
    private static final String UPLOAD_TAG = "signIn";

    private final RecognitionActivity activity;
    private final Handler handler;
    private LoginSponseEntity loginData;
    private SoundPlayer soundPlayer;

    public FaceRecognitionPresenter(RecognitionActivity activity) {
        this.activity = activity;
        // The handler is bound to the main looper, so messages from the background task and posts
        // from the upload callbacks run on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FaceHandlerTag.REFRESH_SCHEDULE:
                        focus();
                        break;
                    case FaceHandlerTag.REFRESH_PROMPT:
                        activity.showFaceNotFoundHint();
                        break;
                    case FaceHandlerTag.FETCHING_DATA:
                        signIn((File) msg.obj);
                        break;
                }
            }
        };
    }

    /**
     * Expects the login response; any other Serializable fails the cast here rather than later in
     * checkIn.
     */
    public void setLoginData(Serializable loginData) {
        this.loginData = (LoginSponseEntity) loginData;
    }

    public void startFocusLoop() {
        // Removing pending focus messages first keeps a single loop running even if it is started
        // twice.
        handler.removeMessages(FaceHandlerTag.REFRESH_SCHEDULE);
        handler.sendEmptyMessage(FaceHandlerTag.REFRESH_SCHEDULE);
    }

    public void restartFocusLoop() {
        activity.setDetectionActive(true);
        startFocusLoop();
    }

    /** Pauses the loop, while the guide shows. */
    public void resetFocus() {
        // The flag is cleared before cancelling, so a focus callback or picture result still in
        // flight sees detection off and the loop ends at its next focus.
        activity.setDetectionActive(false);
        handler.removeMessages(FaceHandlerTag.REFRESH_SCHEDULE);
        CameraManager.clearAutoFocusCallback();
    }

    /** Resumes the loop when the guide closes. */
    public DialogInterface.OnDismissListener getDismissListener() {
        return dialog -> restartFocusLoop();
    }

    private void scheduleFocus() {
        handler.sendEmptyMessageDelayed(FaceHandlerTag.REFRESH_SCHEDULE, FOCUS_INTERVAL_MS);
    }

    private void focus() {
        // Returning without rescheduling is what ends the loop; restartFocusLoop starts it again.
        if (activity.isDestroyed() || !activity.isDetectionActive()) {
            return;
        }
        // The callback ignores success, so a picture is taken whether or not focus locked.
        // autoFocus returns false when no preview runs, and the try is then repeated after the
        // interval.
        boolean focusing = CameraManager.autoFocus((success, camera) -> {
            if (CameraManager.getCamera() == null || !activity.isDetectionActive()) {
                scheduleFocus();
                return;
            }
            CameraManager.takePicture(this::onPictureTaken);
        });
        if (!focusing) {
            scheduleFocus();
        }
    }

    private void onPictureTaken(byte[] data, Camera camera) {
        // takePicture stops the preview, so it is restarted at once while the picture is processed
        // off the main thread.
        CameraManager.startPreview2();
        ExecutorsUtils.execute(() -> {
            Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (picture == null) {
                scheduleFocus();
                return;
            }
            // For example, a camera mounted at 270 degrees gives a picture that is turned 270
            // degrees clockwise before detection.
            Bitmap upright = BitmapRotator.rotate(picture, CameraManager.getPictureRotation());
            // The supplied callback only posts REFRESH_PROMPT, so the hint is shown on the main
            // thread.
            boolean isFace = FaceDetectorUtils.isFaceFromConfig(upright,
                    () -> handler.sendEmptyMessage(FaceHandlerTag.REFRESH_PROMPT)).isFace();
            if (isFace && activity.isDetectionActive()) {
                // Detection is checked again because the loop may have been paused during
                // processing. The saved file travels as the message's obj.
                handler.obtainMessage(FaceHandlerTag.FETCHING_DATA, save(upright)).sendToTarget();
            } else {
                scheduleFocus();
            }
        });
    }

    private File save(Bitmap picture) {
        // A single fixed cache file is overwritten by each face found. A failed write is only
        // logged, and the file is still returned.
        File file = new File(activity.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void signIn(File picture) {
        // The flag is cleared before uploading, so no further picture can start a second sign-in
        // while this one runs.
        if (!activity.isDetectionActive()) {
            return;
        }
        activity.setDetectionActive(false);
        activity.showLoadingDialog();
        MediaCenter.getInstance().uploadFile(picture, MCFileType.Image, UPLOAD_TAG, new Callback2() {
            @Override
            public void onData(String data) {
                // The upload answer is JSON whose url field is used as the picture's address.
                // Posting to the handler moves checkIn onto the main thread.
                String url = JsonParser.parseString(data).getAsJsonObject().get("url").getAsString();
                handler.post(() -> checkIn(url));
            }

            @Override
            public void onResult(int status, String message) {
                handler.post(() -> finishSignIn(activity.getString(R.string.upload_failed)));
            }
        });
    }

    private void checkIn(String url) {
        IntendedQuestEntity request = new IntendedQuestEntity();
        // The conference id comes from the login response, so setLoginData must have run before
        // any face reaches this point.
        request.setCid(loginData.getData().getCid());
        request.setUserImgUrl(url);
        Api.getDefault(SignInApi.class)
                .signIn(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber2<IntendedSponseEntity>(activity, false) {
                    @Override
                    protected void _onNext(IntendedSponseEntity response) {
                        // Success needs both errcode 0 and a true data flag; otherwise the
                        // server's errmsg is shown.
                        if (NetworkUtil.verifyNetworkData(activity, response) && response.data) {
                            playSuccessSound();
                            finishSignIn(activity.getString(R.string.sign_in_success));
                        } else {
                            finishSignIn(response.getErrmsg());
                        }
                    }

                    @Override
                    protected void _onError(String code, String message) {
                    }

                    // Overriding onError makes any failure of the call show the unreachable
                    // message and resume the loop.
                    @Override
                    public void onError(Throwable e) {
                        finishSignIn(activity.getString(R.string.sign_in_unreachable));
                    }
                });
    }

    private void playSuccessSound() {
        // The sound plays only when the shared user has voice turned on; the player is created on
        // first use and then kept.
        if (!SignInApplication.getInstance().getUser().isOpenVoice) {
            return;
        }
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(activity);
        }
        soundPlayer.loadAndPlay(R.raw.sign_in_success, false);
    }

    /**
     * Ends an attempt the same way each time: the dialog closes, the message shows, detection is
     * re-enabled and the next focus is scheduled.
     */
    private void finishSignIn(String message) {
        activity.hideLoadingDialog();
        activity.showToast(message);
        activity.setDetectionActive(true);
        scheduleFocus();
    }
}
