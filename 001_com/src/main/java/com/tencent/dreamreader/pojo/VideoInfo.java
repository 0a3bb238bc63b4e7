package com.tencent.dreamreader.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The video a detail page plays: its id, its cover image and how its screen is laid out
 * (1 plays muted).
 */
public class VideoInfo implements Serializable {
    public String vid;
    public String img;
    public int screenType;
    public String pid;
    public List<BroadCast> ext_broadcast;
}
