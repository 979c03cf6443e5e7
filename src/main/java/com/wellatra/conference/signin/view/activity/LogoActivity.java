/*
 * Launch screen with a login button that opens LoginActivity. Back needs a second press within two
 * seconds to take effect. When this screen finishes, it closes every activity tracked by
 * AppManager and ends the process.
 */
package com.wellatra.conference.signin.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.retrofitlibrary.networkapi.rxmanager.AppManager;
import com.wellatra.common.base.activity.BaseActivity;
import com.wellatra.conference.signin.R;

public class LogoActivity extends BaseActivity {
    /**
     * Longest gap, in milliseconds, between two back presses that still counts as a confirmed
     * exit.
     */
    public static final int EXIT_INTERVAL_MS = 2000;
    private TextView loginButton;
    /**
     * Time of the last warned back press; 0 at start, so the first press always warns.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        loginButton = findViewById(R.id.tvLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogoActivity.this, LoginActivity.class));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a finished logo screen ends the app; a configuration change recreates it.
        if (isFinishing()) {
            AppManager.getAppManager().finishAllActivity();
            System.exit(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 shows the toast and records 10000. A press at 11500 gives
        // 1500, not over 2000, so the default back runs and finishes the screen, and onDestroy
        // then exits. A press at 12500 instead gives 2500, so it warns again and restarts the
        // window.
        boolean shouldFinishApp = (System.currentTimeMillis() - lastBackPressTime) > EXIT_INTERVAL_MS;
        if (shouldFinishApp) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }


}
