package com.tencent.sigma.patch;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): hands merge states to its listener.
 */
class MergeManager {

    private MergeListener listener;

    void setListener(MergeListener listener) {
        this.listener = listener;
    }

    void notifyState(int state) {
        if (listener != null) {
            listener.onMergeResult(state);
        }
    }

    interface MergeListener {
        void onMergeResult(int state);
    }
}
