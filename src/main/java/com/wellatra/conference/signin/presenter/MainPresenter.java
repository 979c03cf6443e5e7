/*
 * Serializes the app's shared user to JSON and posts it as the json parameter through ApiService2.
 * The result text is shown on the test screen, while other codes and failed calls become toasts.
 */
package com.wellatra.conference.signin.presenter;

import com.example.retrofitlibrary.networkapi.Api;
import com.example.retrofitlibrary.networkapi.ApiService2;
import com.example.retrofitlibrary.networkapi.RespCode;
import com.wellatra.common.base.presenter.AbsBasePresenter;
import com.wellatra.conference.signin.SignInApplication;
import com.wellatra.conference.signin.common.utils.GsonUtils;
import com.wellatra.conference.signin.view.activity.TestActivity;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Asks the server's handler about the shared user and shows its answer on the test screen.
 */
public class MainPresenter extends AbsBasePresenter<TestActivity> {

    public void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("json", GsonUtils.toJson2(SignInApplication.getInstance().getUser()));
        // The request runs on an I/O thread and the answer is handled on the main thread, where
        // the view may be touched.
        Api.getDefault(ApiService2.class)
                .post(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (RespCode.RETURNCODE_SUCCESS.equals(resp.getCode())) {
                        mView.showText(resp.getResult());
                    } else {
                        mView.showToast(RespCode.getRespMessage(resp.getCode()));
                    }
                }, error -> mView.showToast(RespCode.getRespMessage(RespCode.RETURNCODE_FAILED)));
    }
}
