// Stand-in for EaseMob chat SDK 2.x (com.easemob.chat.ImageMessageBody): the picture file of an image message.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    private final String localUrl;
    private final String fileName;

    public ImageMessageBody(File localFile) {
        this.localUrl = localFile.getAbsolutePath();
        this.fileName = localFile.getName();
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    @Override
    public String toString() {
        return "image:" + fileName;
    }
}
