package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

// Lazily creates the TTS callback used by DetailSpeechImpl.
internal class DetailSpeechImplTtsCallback2(
        @JvmField internal val detailSpeechImpl: DetailSpeechImpl
) : () -> DetailSpeechTtsCallback {

    /**
     * Builds a new DetailSpeechTtsCallback on every call, passing this wrapper rather than
     * detailSpeechImpl itself.
     */
    override fun invoke(): DetailSpeechTtsCallback {
        return DetailSpeechTtsCallback(this)
    }
}
