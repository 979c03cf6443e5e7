/*
 * Notice screen shown when sign-in has ended or has not yet begun. onCreate first reads a
 * serialized login response from the intent extra keyed CLUB_NUM. It then inflates the layout,
 * routes the back, help and settings clicks to this activity, and fills the two notice texts from
 * the response data. Back finishes the screen, help opens the guide dialog, and settings opens
 * SettingActivity.
 */
package com.wellatra.conference.signin.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.common.base.activity.BaseActivity;
import com.wellatra.conference.signin.R;
import com.wellatra.conference.signin.common.utils.DialogUtils;
import com.wellatra.conference.signin.entity.LoginSponseEntity;

/**
 * 签到结束或未开始提示页面
 */
public class SignInOverOrUnstartActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvNotice, tvNoticeDetail; //提示、详情

    private LoginSponseEntity loginResponse; //数据缓存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before the views exist, because showNotice at the end of onCreate
        // needs loginResponse to be set already.
        loadIntentData();
        setContentView(R.layout.activity_signin_over_or_unstart);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivQuestion).setOnClickListener(this);
        findViewById(R.id.ivSetting).setOnClickListener(this);
        tvNotice = findViewById(R.id.tvNotice);
        tvNoticeDetail = findViewById(R.id.tvNoticeDetail);

        showNotice();
    }

    //  显示 签到提示
    private void showNotice() {
        // A missing extra, or a response without data, leaves the layout's default texts in place.
        if (loginResponse == null) {
            return;
        }
        LoginSponseEntity.DataEntity data = loginResponse.getData();
        if (data == null) {
            return;
        }
        // Joining with an empty string makes a missing description show as the word null instead
        // of throwing.
        tvNotice.setText("" + data.getCheckinDesc());
        tvNoticeDetail.setText("" + data.getCheckinTimeDesc());
    }


    //---------------------------------// 解析初始数据// ---------------------------------//

    private void loadIntentData() {

        loginResponse = (LoginSponseEntity) getIntent().getSerializableExtra("CLUB_NUM");
    }


//-------------------------------------------点击事件-----------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivQuestion:
                DialogUtils.showGuideDialog(this);
                break;
            case R.id.ivSetting:
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }
}
