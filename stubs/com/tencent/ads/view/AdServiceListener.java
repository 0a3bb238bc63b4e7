package com.tencent.ads.view;

/**
 * Stand-in for the ad SDK's share-status types (AdServiceListener): the share actions and
 * share targets the ad page reports.
 */
public interface AdServiceListener {

    enum ShareAction {
        shareClicked
    }

    enum ShareType {
        refresh
    }
}
