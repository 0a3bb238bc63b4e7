package com.tencent.ads.data;

/**
 * Stand-in for the ad SDK's ad item (data.AdItem): the order id of an ad.
 */
public class AdItem {

    private long oid;

    public long getOid() {
        return oid;
    }
}
