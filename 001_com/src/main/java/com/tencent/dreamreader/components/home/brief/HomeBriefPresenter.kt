package com.tencent.dreamreader.components.home.brief

/**
 * Loads the briefing through HomeBriefRepository (the cached one first, then briefing/getbriefing)
 * and hands each outcome to the view.
 */
class HomeBriefPresenter(private val mView: HomeBriefContract.HomeBriefView) : HomeBriefRepository.StatusListener {

    private val mRepository by lazy { HomeBriefRepository().also { it.setStatusListener(this) } }

    fun loadData() {
        mRepository.loadFromCache()
        mRepository.refresh()
    }

    /**
     * A key is worth keeping when it names a briefing other than the one on screen (its md5).
     */
    fun checkKey(key: String): Boolean = key.isNotBlank() && key != mRepository.response.textMd5

    override fun onStatusChanged(status: HomeBriefRepository.DATA_STATUS) {
        when (status) {
            HomeBriefRepository.DATA_STATUS.OK, HomeBriefRepository.DATA_STATUS.CACHE -> {
                val list = mRepository.response.data.article_list
                if (list.isEmpty()) mView.onEmpty() else mView.onDataLoaded(list, mRepository.response.textMd5)
            }
            HomeBriefRepository.DATA_STATUS.ERROR -> mView.onNetworkError()
            else -> {
            }
        }
    }
}
