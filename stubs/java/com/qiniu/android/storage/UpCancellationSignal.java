// Stand-in for Qiniu Android SDK 7 (com.qiniu.android.storage.UpCancellationSignal): asked whether to stop an upload.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
