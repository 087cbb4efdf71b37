/*
 * Posts form-encoded parameters with Apache HttpClient and either returns the raw response bytes
 * or decodes the body as MessagePack and logs what it finds. test() starts a background thread
 * that builds a fixed parameter map and sends it with postFromToString to the class url. Both post
 * methods create a new client per call, route through the JVM's default ProxySelector, use
 * 10-second timeouts and shut the connection manager down in finally. Exceptions are printed and
 * swallowed, so callers get null.
 */
package com.lanrania.app.test;

import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.msgpack.MessagePack;
import org.msgpack.type.Value;
import org.msgpack.unpacker.Unpacker;

public class HttpMsgPost {
    /**
     * Target of test().
     */
    public final static String url = "http://m.mobilesite.example/about/test1";

    public static void test() {
        // Runs on its own thread because network calls on Android's main thread throw
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("token", LoginSharePreferences.getToken());
                // Page number is sent as the string "1"; the empty entries are still sent, for
                // example sort= with no value.
                params.put("p", String.valueOf(1));
                params.put("type", "msgpack");
                params.put("sort", "");
                params.put("key", "");
                params.put("keyword", "");
                params.put("area", "");
                params.put("name", "");
                params.put("status", "");
                // The return value is discarded; the decoded data only reaches the log.
                postFromToString(url, params);
            }
        }).start();
    }

    /**
     * 根据url和参数获取数据行
     */
    public static byte[] postFromToByte(String url, HashMap<String, Object> params) {
        // Stays null after a 404 or any caught exception.
        byte[] result = null;
        HttpClient mHttpClient = new DefaultHttpClient();
        // 走系统代理设置 (http.proxyHost / http.proxyPort)
        ((DefaultHttpClient) mHttpClient).setRoutePlanner(new ProxySelectorRoutePlanner(
                mHttpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));

        // 10000 ms to connect and 10000 ms maximum wait for data once connected.
        mHttpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
        mHttpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
        HttpPost httpRequest = new HttpPost(url);
        // 调用方法设置参数
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        // Keys must be Strings and values non-null, since each key is cast and toString is called
        // on each value.
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            mList.add(new BasicNameValuePair((String) entry.getKey(), entry.getValue()
                    .toString()));
        }

        try {
            // For example {p=1, type=msgpack} becomes the UTF-8 body p=1&type=msgpack, in HashMap
            // iteration order.
            httpRequest.setEntity(new UrlEncodedFormEntity(mList, "UTF-8"));
            // 调用HttpResponse的getEntity()方法可获得HttpEntity的实例
            HttpResponse mHttpResponse = mHttpClient.execute(httpRequest);
            // 状态码不为404时读取应答
            if (HttpStatus.SC_NOT_FOUND != mHttpResponse.getStatusLine()
                    .getStatusCode()) {
                // The whole body is read into memory before finally shuts the connection manager
                // down.
                result = EntityUtils.toByteArray(mHttpResponse.getEntity());// 取出应答字节
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure; each client is used for one request only.
            mHttpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * 根据url和参数请求数据，以msgpack解析应答并打印日志
     */
    public static String postFromToString(String url, HashMap<String, Object> params) {
        HttpClient mHttpClient = new DefaultHttpClient();
        // 走系统代理设置 (http.proxyHost / http.proxyPort)
        ((DefaultHttpClient) mHttpClient).setRoutePlanner(new ProxySelectorRoutePlanner(
                mHttpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));

        mHttpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
        mHttpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
        HttpPost httpRequest = new HttpPost(url);
        // 调用方法设置参数
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            mList.add(new BasicNameValuePair((String) entry.getKey(), entry.getValue()
                    .toString()));
        }

        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(mList, "UTF-8"));
            // 调用HttpResponse的getEntity()方法可获得HttpEntity的实例
            HttpResponse mHttpResponse = mHttpClient.execute(httpRequest);
            // 状态码不为404时读取应答
            if (HttpStatus.SC_NOT_FOUND != mHttpResponse.getStatusLine()
                    .getStatusCode()) {
                HttpEntity messageEntity = mHttpResponse.getEntity();

                // The unpacker reads the live response stream, so decoding has to finish before
                // the shutdown in finally.
                MessagePack msgpack = new MessagePack();
                InputStream is = messageEntity.getContent();
                Unpacker unpacker = msgpack.createUnpacker(is);

                // Logged before any read, so it reports the bytes consumed so far.
                Lg.i("--------unpacker---------" + unpacker.getReadByteCount());
                Lg.i("--------value type---------" + unpacker.getNextType());
                // Consumes the first MessagePack object in the stream; the flags logged below
                // describe it.
                Value value = unpacker.readValue();
                Lg.i("--------int-------" + value.isIntegerValue());
                Lg.i("--------float-------" + value.isFloatValue());
                Lg.i("--------boolean-------" + value.isBooleanValue());
                Lg.i("--------array-------" + value.isArrayValue());
                Lg.i("--------map-------" + value.isMapValue());
                Lg.i("--------row-------" + value.isRawValue());
                Lg.i("--------nil-------" + value.isNilValue());
                // The unpacker is already past the value read above, so this read starts at the
                // following object in the stream.
                Object testData = ObjectTemplate.getInstance().read(unpacker, Object.class, true);
                Lg.i("-----55555555555-----" + testData.toString());
                // Closed only on this path; after an exception the stream is left to the shutdown
                // in finally.
                is.close();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mHttpClient.getConnectionManager().shutdown();
        }
        // Always null, whatever the response contained.
        return null;
    }
}
