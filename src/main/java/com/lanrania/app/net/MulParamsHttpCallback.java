/*
 * Receives a request's response text with the flag that identifies it.
 */
package com.lanrania.app.net;

public interface MulParamsHttpCallback {

    public void onSuccess(String result, int flag);

}
