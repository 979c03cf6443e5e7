/*
 * Base presenter that holds a view of type V set by bindView, with empty activity lifecycle hooks
 * that subclasses may override.
 */
package com.wellatra.common.base.presenter;

import android.os.Bundle;

/**
 * Presenter的信息交互基类
 */

public abstract class AbsBasePresenter<V> {

    /**
     * 其执行的View
     */
    public V mView;

    public void bindView(V view) {
        mView = view;
    }

    public void onActivityStart() {
    }

    public void onActivityCreate(Bundle savedInstanceState) {
    }

    public void onActivityStop() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

}
