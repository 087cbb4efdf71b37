/*
 * Shows short toasts, from a given context or from the ZibenApp context, and maps exceptions to
 * user-facing error messages. Each makeError checks the exception type and also searches its
 * message for the class name, so exceptions wrapped in others can still be matched. Branches are
 * tested in order, and the first match picks the text.
 */
package com.lanrania.app.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.lanrania.app.ZibenApp;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;
import org.xmlpull.v1.XmlPullParserException;

public class ToastUtils {

	private ToastUtils() {

	}

	/**
	 * Uses the application context, so it needs no Activity.
	 */
	public static void makeText(String msg) {
		Toast.makeText(ZibenApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void makeText(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void makeText(int resId) {
		Toast.makeText(ZibenApp.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void makeText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 错误信息提示
	 * 
	 * @param e
	 */
	public static void makeError(Exception e) {
		// A null message becomes "" so the indexOf checks below can run without a null check.
		String message = e.getMessage() == null ? "" : e.getMessage();
		// ConnectException and its subclass HttpHostConnectException are SocketExceptions, so
		// instances of them are excluded here and reach the connect-failure branch.
		if ((e instanceof SocketException && !(e instanceof ConnectException)) || message.indexOf("SocketException") != -1)
			makeText("网络有错误,请重试");
		else if (e instanceof SocketTimeoutException || message.indexOf("SocketTimeoutException") != -1)
			makeText("请求超时,请稍后重试");
		else if (e instanceof JsonSyntaxException || message.indexOf("JsonSyntaxException") != -1)
			makeText("数据解析出错.");
		else if (e instanceof XmlPullParserException || message.indexOf("XmlPullParserException") != -1)
			makeText("数据解析出错");
		else if (e instanceof ConnectException || message.indexOf("ConnectException") != -1) {
			// A message containing "HttpHostConnectException" also contains "ConnectException", so
			// it matches here first, and both branches show the same text.
			makeText("无法连接网络,请检查网络配置");
		} else if ((Object) e instanceof HttpHostConnectException || message.indexOf("HttpHostConnectException") != -1) {
			makeText("无法连接网络,请检查网络配置");
		} else if (e instanceof UnknownHostException || message.indexOf("UnknownHostException") != -1) {
			// For example, a wrapping RuntimeException whose message contains
			// "UnknownHostException" shows "不能解析的服务地址".
			makeText("不能解析的服务地址");
		} else
			makeText("服务器无法处理请求");
	}
	
	
	/**
	 * 错误信息提示
	 * 
	 * @param e
	 */
	public static void makeError(Context context, Exception e) {
		// Same chain and messages as the single-argument makeError, but the toast is shown from
		// the given context.
		String message = e.getMessage() == null ? "" : e.getMessage();
		if ((e instanceof SocketException && !(e instanceof ConnectException)) || message.indexOf("SocketException") != -1)
			makeText(context, "网络有错误,请重试");
		else if (e instanceof SocketTimeoutException || message.indexOf("SocketTimeoutException") != -1)
			makeText(context, "请求超时,请稍后重试");
		else if (e instanceof JsonSyntaxException || message.indexOf("JsonSyntaxException") != -1)
			makeText(context, "数据解析出错.");
		else if (e instanceof XmlPullParserException || message.indexOf("XmlPullParserException") != -1)
			makeText(context, "数据解析出错");
		else if (e instanceof ConnectException || message.indexOf("ConnectException") != -1) {
			makeText(context, "无法连接网络,请检查网络配置");
		} else if ((Object) e instanceof HttpHostConnectException || message.indexOf("HttpHostConnectException") != -1) {
			makeText(context, "无法连接网络,请检查网络配置");
		} else if (e instanceof UnknownHostException || message.indexOf("UnknownHostException") != -1) {
			makeText(context, "不能解析的服务地址");
		} else
			makeText(context, "服务器无法处理请求");
	}
}
