/*
 * Settings screen that shows the conference name and play info of the application's user and lets
 * the user switch voice on or off, log out or go back. The voice switch reads and writes
 * isOpenVoice on the object returned by SignInApplication's getUser(). The sign-in playback row is
 * visible only while that flag is true. Logout finishes the activities AppManager tracks before
 * starting LogoActivity.
 */
package com.wellatra.conference.signin.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.retrofitlibrary.networkapi.rxmanager.AppManager;
import com.wellatra.common.base.activity.BaseActivity;
import com.wellatra.conference.signin.R;
import com.wellatra.conference.signin.SignInApplication;

//设置页面
public class SettingActivity extends BaseActivity {
    private TextView tvConferenceName,tvPlayInfo;//会场名字
    private LinearLayout signLin;//签到播放
    private ImageView ivSwitchVoice;  //语音开关
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        tvConferenceName = findViewById(R.id.tvConferenceName);
        tvPlayInfo= findViewById(R.id.palyInfor);
        signLin= findViewById(R.id.signLin);
        // Play info replaces the layout's own text only when it is neither null nor empty;
        // otherwise the text from the layout stays.
        String playInfo= SignInApplication.getInstance().getUser().getPlayInfo();
        if(!TextUtils.isEmpty(playInfo)){
            tvPlayInfo.setText(playInfo);
        }
        ivSwitchVoice = findViewById(R.id.ivSwitchVoice);
        tvConferenceName.setText(SignInApplication.instance.getUser().conferenceName); //加载会场名
        // The starting icon and row visibility follow the stored flag, so the screen opens in the
        // same state the click handler would leave it in.
        if(SignInApplication.instance.getUser().isOpenVoice){
            ivSwitchVoice.setImageResource(R.drawable.btn_on);
            signLin.setVisibility(View.VISIBLE);
        }else{
            ivSwitchVoice.setImageResource(R.drawable.btn_off);
            signLin.setVisibility(View.GONE);
        }
        //注销
        findViewById(R.id.tvLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every activity AppManager tracks, this one included, is finished first, and then
                // LogoActivity is started.
                AppManager.getAppManager().finishAllActivity();
                startActivity(new Intent(SettingActivity.this,LogoActivity.class));
            }
        });

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //语音开关
        findViewById(R.id.llSetVoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, the icon and the playback row change together, so they stay consistent
                // with the state that onCreate set.
                if(SignInApplication.instance.getUser().isOpenVoice){
                    ivSwitchVoice.setImageResource(R.drawable.btn_off);
                    SignInApplication.instance.getUser().isOpenVoice=false;
                    signLin.setVisibility(View.GONE);
                }else{
                    ivSwitchVoice.setImageResource(R.drawable.btn_on);
                    SignInApplication.instance.getUser().isOpenVoice=true;
                    signLin.setVisibility(View.VISIBLE);
                }
            }
        });

    }
}
