package com.tencent.dreamreader.report.boss

/**
 * Click events whose event id is a BossClickEvent.TypeEnum value.
 */
class BossClickReporter(private val type: String) {

    fun report() {
        BossReportBuilder(type).send()
    }

    companion object {
        /**
         * Java callers reach the companion both as Companion and as INSTANCE.
         */
        @JvmField
        val INSTANCE = this

        @JvmOverloads
        fun reportClick(type: String, channelId: String?, articleId: String? = "") {
            BossReportBuilder(type)
                    .withChannelId(channelId)
                    .putIfNotEmpty("articleId", articleId)
                    .send()
        }
    }
}
