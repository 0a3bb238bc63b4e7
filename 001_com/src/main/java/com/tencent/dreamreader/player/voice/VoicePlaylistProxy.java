/*
 * Forwards every VoicePlaylist call unchanged to the playlist given at construction and returns
 * its results as they are, so callers can hold this wrapper in place of that playlist. The wrapped
 * playlist must be non-null, because the constructor does not check it and every method
 * dereferences it. Listeners added or removed here are passed straight to the wrapped playlist.
 */
package com.tencent.dreamreader.player.voice;

import com.tencent.dreamreader.player.module.IVoiceInfo;

import java.util.List;

public class VoicePlaylistProxy<T extends IVoiceInfo> implements VoicePlaylist<T> {

    /**
     * Set once in the constructor and never replaced, so every call reaches the same playlist.
     */
    private VoicePlaylist<T> playlist;

    public VoicePlaylistProxy(VoicePlaylist<T> playlist) {
        this.playlist = playlist;
    }

    @Override
    public void addListener(VoicePlaylist.VoiceListener listener) {
        playlist.addListener(listener);
    }

    @Override
    public void removeListener(VoicePlaylist.VoiceListener listener) {
        playlist.removeListener(listener);
    }

    @Override
    public void clear2() {
        playlist.clear2();
    }

    @Override
    public String getId() {
        return playlist.getId();
    }

    @Override
    public String getAuthor() {
        return playlist.getAuthor();
    }

    @Override
    public String getCoverUrl() {
        return playlist.getCoverUrl();
    }

    @Override
    public String getSource() {
        return playlist.getSource();
    }

    @Override
    public String getAlbum() {
        return playlist.getAlbum();
    }

    @Override
    public List<T> getVoices() {
        return playlist.getVoices();
    }

    /**
     * Returns IVoiceInfo rather than T, matching the delegate's signature.
     */
    @Override
    public IVoiceInfo getPrevious(IVoiceInfo voice) {
        return playlist.getPrevious(voice);
    }

    @Override
    public IVoiceInfo getNext(IVoiceInfo voice) {
        return playlist.getNext(voice);
    }

    @Override
    public int indexOfVoice(IVoiceInfo voice) {
        return playlist.indexOfVoice(voice);
    }

    @Override
    public boolean isEmpty2() {
        return playlist.isEmpty2();
    }

    @Override
    public String getTitle() {
        return playlist.getTitle();
    }

    @Override
    public boolean hasNext() {
        return playlist.hasNext();
    }

    @Override
    public void addSwitchListener(VoiceListener listener) {
        playlist.addSwitchListener(listener);
    }

    @Override
    public void removeSwitchListener(VoiceListener listener) {
        playlist.removeSwitchListener(listener);
    }

    @Override
    public boolean hasMoreData() {
        return playlist.hasMoreData();
    }

    /**
     * The listener is handed to the wrapped playlist; this wrapper never calls it itself.
     */
    @Override
    public void loadData(VoiceListener listener) {
        playlist.loadData(listener);
    }

    /**
     * Forwarded separately from clear2; each call reaches only its own counterpart on the wrapped
     * playlist.
     */
    @Override
    public void clear() {
        playlist.clear();
    }

    @Override
    public void release() {
        playlist.release();
    }
}
