/*
 * Test screen, typed with MainPresenter, that loads a remote image into an ImageView through
 * ImageLoaderProxy when it is created. Pressing the button asks the presenter to load data.
 * showText and showToast are public so results can be pushed back to the screen, either into the
 * label or as a short toast.
 */
package com.wellatra.conference.signin.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.common.base.activity.BaseActivity;
import com.wellatra.common.net.image.ImageLoaderProxy;
import com.wellatra.conference.signin.R;
import com.wellatra.conference.signin.presenter.MainPresenter;

public class TestActivity extends BaseActivity<MainPresenter> {

    private TextView textView;
    private Button button;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        textView = findViewById(R.id.text);
        button = findViewById(R.id.button);
        iv = findViewById(R.id.iv);
        //进行图片加载测试
        ImageLoaderProxy.with(this).load("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2996081471,759856654&fm=27&gp=0.jpg").into(iv);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mPresenter is inherited from BaseActivity, whose type parameter here is
                // MainPresenter.
                mPresenter.loadData();
            }
        });

    }

    /**
     * Calling toString on a String returns the same text, so a null argument throws here instead
     * of being shown.
     */
    public void showText(String text) {
        textView.setText(text.toString());
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
