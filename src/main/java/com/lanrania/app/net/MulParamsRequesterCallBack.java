/*
 * Adapts an xUtils string request callback to MulParamsHttpCallback, passing the response body
 * with the caller's flag so one receiver can tell several requests apart. Failures reach the
 * receiver through the same onSuccess with an empty string, so receivers must check for it before
 * parsing. When the receiver is an Activity or a support Fragment, a failure also shows an error
 * toast using that Activity or the Fragment's host as context.
 */
package com.lanrania.app.net;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.ToastUtils;

public class MulParamsRequesterCallBack extends RequestCallBack<String> {

	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	private int flag = 0;

	public MulParamsRequesterCallBack(MulParamsHttpCallback callBack,
			int flag) {
		super();
		this.flag = flag;
		this.callBack = callBack;
	}

	public MulParamsRequesterCallBack(MulParamsHttpCallback callBack) {
		super();
		this.callBack = callBack;
	}

	private MulParamsHttpCallback callBack;

	@Override
	public void onStart() {
		super.onStart();
		if (callBack instanceof Activity) {
		} else if (callBack instanceof Fragment) {

		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (callBack != null) {
			callBack.onSuccess(responseInfo.result.toString(), flag);
		}

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Lg.e(msg);
		if (callBack != null) {
			callBack.onSuccess("", flag);
			if (callBack instanceof Activity) {
				ToastUtils.makeError((Context) callBack, error);
			} else if (callBack instanceof Fragment) {
				ToastUtils.makeError(((Fragment) callBack).getActivity(), error);
			}
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}
}
