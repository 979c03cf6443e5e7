/*
 * Builds a screen's presenter by reflection from the subclass's type argument, binds it, and
 * forwards onCreate, onStart, onPause, onStop and onDestroy to it. A screen whose superclass has
 * no type argument runs with a null mPresenter, and every callback checks for that. Each screen
 * also owns one reusable loading dialog.
 */
package com.wellatra.common.base.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.example.retrofitlibrary.R;
import com.example.retrofitlibrary.networkapi.rxmanager.AppManager;
import com.wellatra.common.base.presenter.AbsBasePresenter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of every screen: creates the presenter named by the type argument, if any, binds it to the
 * screen and hands it the lifecycle; keeps the screen in AppManager's stack while it lives.
 */
public class BaseActivity<P extends AbsBasePresenter> extends AppCompatActivity {

    public P mPresenter;

    private ProgressDialog loadingDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // getGenericSuperclass looks only at the direct superclass. Foo extends
        // BaseActivity<FooPresenter> gets a presenter, but a subclass of Foo does not, since its
        // superclass Foo has no type argument.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type presenterType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            try {
                // The presenter class needs an accessible no-argument constructor; otherwise
                // creation fails and the screen throws.
                mPresenter = ((Class<P>) presenterType).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + presenterType, e);
            }
            // The presenter is bound before onActivityCreate, so it can already reach the screen
            // during that call.
            mPresenter.bindView(this);
            mPresenter.onActivityCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onActivityStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown, so a showing dialog is not left on a destroyed
        // screen.
        hideLoadingDialog();
        if (mPresenter != null) {
            mPresenter.onActivityDestroy();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading_text));
    }

    public void showLoadingDialog(String msg) {
        // One dialog per screen, made on first use and reused with each new message. The back key
        // cannot cancel it, so only hideLoadingDialog closes it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
