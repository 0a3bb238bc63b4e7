package com.tencent.dreamreader.player.voice;

import com.tencent.dreamreader.player.module.IVoiceInfo;

import java.util.List;

/**
 * A list of voices the player plays from, with the names it is shown under.
 */
public interface VoicePlaylist<T extends IVoiceInfo> {

    String getId();

    String getTitle();

    String getAuthor();

    String getAlbum();

    String getSource();

    String getCoverUrl();

    List<T> getVoices();

    int indexOfVoice(IVoiceInfo curVoiceInfo);

    IVoiceInfo getPrevious(IVoiceInfo curVoiceInfo);

    IVoiceInfo getNext(IVoiceInfo curVoiceInfo);

    boolean hasNext();

    boolean isEmpty2();

    void addSwitchListener(VoiceListener listener);

    void removeSwitchListener(VoiceListener listener);

    void addListener(VoiceListener listener);

    void removeListener(VoiceListener listener);

    /**
     * Returns the id unless an implementation overrides it.
     */
    default String idOf() {
        return getId();
    }

    default boolean isAvailable() {
        return true;
    }

    /**
     * Allows 2 unless an implementation overrides it.
     */
    default int maxCount() {
        return 2;
    }

    void clear2();

    boolean hasMoreData();

    /**
     * Starts a load that reports to the listener.
     */
    void loadData(VoiceListener listener);

    void clear();

    void release();

    interface VoiceListener {
        void onVoiceChanged(String curVoice);

        void onFinished();
    }
}
