// Stand-in for EaseMob chat SDK 2.x (com.easemob.EMCallBack): result callback of sign-in, sign-out and sending.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
