/*
 * Wraps a VoicePlaylist of Items and gives the wrapper the fixed id audioDetailPage.
 */
package com.tencent.dreamreader.components.AudioListPage;

import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.player.voice.VoicePlaylist;
import com.tencent.dreamreader.player.voice.VoicePlaylistProxy;

public class AudioListPageInfo extends VoicePlaylistProxy<Item> {
    public AudioListPageInfo(VoicePlaylist<Item> voicePlaylist) {
        super(voicePlaylist);
    }

    @Override
    public String getTitle() {
        // Calls super.getId, not the override below, so the title is the wrapped proxy's id and
        // not the fixed string.
        return super.getId();
    }

    @Override
    public String getId() {
        return "audioDetailPage";
    }
}
