package com.lanrania.app.listener;

/**
 * Receives the upload token answered by /up/get_token.
 */
public interface OnRequestQiniuTokenListener {
	void onRequestQiniuToken(String token);
}
