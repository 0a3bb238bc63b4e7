package com.tencent.ads.data;

import java.io.Serializable;

/**
 * Stand-in for the ad SDK's ticker item (data.AdTickerInfo). The ad code keeps lists of it and
 * writes them out; it reads no member.
 */
public class AdTickerInfo implements Serializable {
}
