/*
 * Holds plain public fields describing one video file, with no behavior.
 */
package com.lanrania.chatui.domain;

/**
 * 视频描述实体对象类
 */
public class VideoEntity {
    public String filePath;
    public String title;
    public int duration;
    public int size;
    public int ID;
}
