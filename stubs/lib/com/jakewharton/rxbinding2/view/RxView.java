// Stand-in for RxBinding 2 (com.jakewharton.rxbinding2:rxbinding), whose AAR pulls Google's support
// library, which no registry here serves. Only clicks(View) is used.
package com.jakewharton.rxbinding2.view;

import android.view.View;

import io.reactivex.Observable;

public final class RxView {
    private static final Object CLICK = new Object();

    /** Emits once on each click of the view, and lets the view go when disposed. */
    public static Observable<Object> clicks(final View view) {
        // Unlike RxBinding, there is no main-thread check.
        return Observable.create(emitter -> {
            view.setOnClickListener(v -> emitter.onNext(CLICK));
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }
}
