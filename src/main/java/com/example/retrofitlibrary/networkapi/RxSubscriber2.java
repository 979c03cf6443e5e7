/*
 * Base subscriber for Flowable requests. It requests every item at once, forwards each item to
 * _onNext and turns any error into _onError with the generic failure code.
 */
package com.example.retrofitlibrary.networkapi;

import android.content.Context;

import com.example.retrofitlibrary.R;
import com.example.retrofitlibrary.networkapi.entity.BaseSponseEntity;

import io.reactivex.FlowableSubscriber;

import java.util.ArrayList;

import org.reactivestreams.Subscription;

public abstract class RxSubscriber2<T extends BaseSponseEntity> implements FlowableSubscriber<T> {
	private Context mContext;
	private String msg;
	private boolean showDialog = true;
	public ArrayList<String> codeList = new ArrayList<String>();

	public RxSubscriber2(Context context, String msg, boolean showDialog) {
		super();
		this.mContext = context;
		this.msg = msg;
		this.showDialog = showDialog;
		// init runs inside the base constructor, before subclass field initializers, so an
		// override must not rely on subclass fields.
		init();
	}

	protected abstract void _onNext(T t);

	protected abstract void _onError(String code, String msg);

	public RxSubscriber2(Context context) {
		this(context, context.getString(R.string.loading_text), true);
	}

	public RxSubscriber2(Context context, boolean showDialog) {
		this(context, context.getString(R.string.loading_text), showDialog);
	}


	public void init(){
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onNext(T t) {
		try {
			// An exception thrown by the subclass handler is printed and swallowed, so it never
			// reaches onError.
			_onNext(t);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(Throwable e) {
		try {
			// The message may be null for exceptions created without one.
			_onError(RespCode.RETURNCODE_FAILED, e.getMessage());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	@Override
	public void onSubscribe(Subscription s) {
		// Long.MAX_VALUE means unbounded demand, so no further request calls are needed.
		s.request(Long.MAX_VALUE);
	}

	public void showDialog() {
		this.showDialog = true;
	}

	public void hideDialog() {
		this.showDialog = false;
	}
}
