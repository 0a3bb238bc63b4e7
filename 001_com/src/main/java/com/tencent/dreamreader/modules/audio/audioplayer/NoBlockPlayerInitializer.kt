package com.tencent.dreamreader.modules.audio.audioplayer

// Lazily creates the non-blocking player with the play manager as its callback.
internal class NoBlockPlayerInitializer(private val audioPlayManager: AudioPlayManager) : () -> NoBlockPlayer {
    /**
     * Each call builds a new player wired to the given manager.
     */
    override fun invoke(): NoBlockPlayer = NoBlockPlayer().apply {setCallback(audioPlayManager)}
}
