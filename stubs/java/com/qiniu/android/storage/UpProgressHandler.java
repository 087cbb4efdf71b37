// Stand-in for Qiniu Android SDK 7 (com.qiniu.android.storage.UpProgressHandler): upload progress, percent from 0 to 1.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
