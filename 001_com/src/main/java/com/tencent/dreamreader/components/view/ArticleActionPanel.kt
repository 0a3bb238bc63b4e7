/*
 * Binds one Item's voice data to the bottom action row of an article card: the ballot area, the
 * like button, the share button and the delete control. The entry point is bind, which is called
 * again each time the card shows a new item. It shows or hides the ballot container from the first
 * voice's ballot flag and the delete container from the contract's fromPage, then hands the item
 * to the like and share buttons. Sharing opens its dialog from the callback of an audio-info
 * preload. Deleting asks for confirmation, then sends a server request, clears local caches,
 * broadcasts a ProductDeleteDataEvent and stops playback if needed.
 */
package com.tencent.dreamreader.components.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.enums.TargetEnum
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.Comment.Cache.VoiceCommentCache
import com.tencent.dreamreader.components.Excellent.view.share.ListShareTextButton
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.usercenter.productmgr.data.ProductDeleteDataEvent
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.isVoiceOnline
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.notification.CustomerNotification
import com.tencent.dreamreader.player.update.AudioPreloadManager
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.api_report.VoiceShareReporter
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.view.DialogUtils
import com.tencent.news.utils.view.TouchDelegateUtils
import com.tencent.renews.network.util.NetworkUtils2

/**
 * 文章卡片底部的操作按钮View
 *
 * @property rootView 包含点赞，投票，分享，删除按钮的rootView
 * @property ballotImg 投票按钮
 * @property ballotText 投票按钮的文字View
 * @property likeImg 点赞
 * @property shareImg 分享
 * @property deleteImg 删除
 * @property deleteText 删除按钮的文字View
 * @property listener 点赞的点击listener，可空
 * @property actionContract [BallotView]中用到的参数
 * @property censorTipWord 审核提示word
 */
class ArticleActionPanel(
        private val rootView: View,
        private val ballotImg: ImageView,
        private val ballotText: android.widget.TextView,
        private val likeImg: ListLikeButton,
        private val shareImg: ListShareTextButton,
        private val deleteImg: ImageView,
        private val deleteText: android.widget.TextView,
        private var listener: View.OnClickListener?,
        private val actionContract: ActionContract,
        private val censorTipWord: String = "作品上线后才能点赞哦~\n还请耐心等待审核通过") {

    /**
     * Read once from rootView at construction; both the share dialog and the delete dialog use it.
     */
    private val context = rootView.context

    /**
     * Built on first access, so the bottomContainer lookup and the helper only exist once some
     * bound item allows a ballot; later binds reuse the same helper.
     */
    private val ballotHelper: BallotView by lazy {
        BallotView(rootView,
                rootView.findViewById<LinearLayout>(ResourceIds.ViewIds.bottomContainer),
                ballotImg,
                ballotText,
                actionContract.fromPage,
                censorTipWord)
    }

    init {
        // Every control gets the same enlarged tap area, taken from one dimension resource.
        TouchDelegateUtils.expandTouchArea(ballotImg, R.dimen.`as`)
        TouchDelegateUtils.expandTouchArea(ballotText, R.dimen.`as`)
        TouchDelegateUtils.expandTouchArea(likeImg, R.dimen.`as`)
        TouchDelegateUtils.expandTouchArea(shareImg, R.dimen.`as`)
        TouchDelegateUtils.expandTouchArea(deleteImg, R.dimen.`as`)
        TouchDelegateUtils.expandTouchArea(deleteText, R.dimen.`as`)
    }

    /**
     * 绑定data
     *
     * @param item item数据
     * @param channelId 频道的id
     */
    fun bind(item: Item, channelId: String) {
        // 投票
        if (item.getFirstVoiceInfo()?.enableShowBallot() == true) {
            // The container is looked up again on every bind, and visibility is written only when
            // it differs from the target.
            rootView.findViewById<LinearLayout>(ResourceIds.ViewIds.ballotContainer).apply {
                // 显示投票区域
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }
            // The first voice info is fetched a second time here; if it is null, the container
            // stays visible but the helper is not rebound.
            item.getFirstVoiceInfo()?.also {
                ballotHelper.bind(it)
            }
        } else {
            rootView.findViewById<LinearLayout>(ResourceIds.ViewIds.ballotContainer).apply {
                // 隐藏投票区域
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }
        }
        // 点赞、分享
        bindLikeButton(item, channelId)
        // The share button is rebound on every call, like the like button, so a recycled card
        // never keeps the previous item's data.
        bindShareButton(item, channelId)
        // 删除
        if (actionContract.fromPage == "audioManagePage") {
            // Delete controls appear only when fromPage is exactly audioManagePage; on other pages
            // the container is hidden and its listeners are not touched.
            rootView.findViewById<LinearLayout>(ResourceIds.ViewIds.deleteContainer).apply {
                if (this.visibility != View.VISIBLE) {
                    this.visibility = View.VISIBLE
                }
            }
            // Both the icon and its label open the same confirmation for the item captured by this
            // bind. Rebinding replaces these listeners, so a recycled card deletes its current
            // item.
            deleteImg.setOnClickListener { showDeleteDialog(item) }
            deleteText.setOnClickListener { showDeleteDialog(item) }
        } else {
            rootView.findViewById<LinearLayout>(ResourceIds.ViewIds.deleteContainer).apply {
                if (this.visibility != View.GONE) {
                    this.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 点赞getViewAND绑定数据
     *
     * @param item Item
     * @param channelId channel id
     */
    private fun bindLikeButton(item: Item, channelId: String) {
        likeImg.setData(item, channelId)
        // A null listener leaves likeImg's existing zan click listener unchanged; this class never
        // reassigns the listener field.
        listener?.also { likeImg.setOnZanClickListener(it) }
    }

    /**
     * 分享getViewAND绑定数据
     *
     * @param item Item
     * @param channelId channel id
     */
    private fun bindShareButton(item: Item, channelId: String) {
        shareImg.setData(item) {
            // A voice that is not yet online only shows censorTipWord and returns, so nothing is
            // reported or preloaded for it.
            if (!item.isVoiceOnline()) {
                TipsToast.getInstance().showTipsIfEnabled(censorTipWord)
                return@setData
            }
            // 上报分享
            VoiceShareReporter.shareVoice(item.firstVoiceId)
            // The share report is sent before the preload. The dialog is built inside the preload
            // callback using the audio info it returns, tagged with channelId and with the
            // contract's reportContextType and fromPage.
            AudioPreloadManager.obtainTask().preloadAudioInfo(item.getFirstVoiceInfo()) {
                ShareBuilder.FACTORY.create(context)
                        .setItem(item)
                        .setVoiceInfo(it)
                        .setShowChannel(channelId)
                        .setShareSource(actionContract.reportContextType)
                        .setFromPage(actionContract.fromPage)
                        .buildVoiceDialog().show()
            }
        }
    }

    /**
     * 显示删除的弹窗
     *
     * @param item Item
     */
    private fun showDeleteDialog(item: Item) {
        // The dialog is shown only when the view has a context.
        context?.let {
            // The negative button carries the delete action; the positive button has no listener,
            // so it only closes the dialog.
            DialogUtils.createDialogBuilder(context)
                    .setTitle(context.resources.getString(R.string.ds))
                    .setMessage(context.resources.getString(R.string.dq))
                    .setNegativeButton(context.resources.getString(R.string.b9)) { _, _ ->

                        if (NetworkUtils2.isNetworkAvailable()) {
                            // voiceinfo must be null or non-empty, because get(0) throws on an
                            // empty list. The result of execute is not checked, so the local
                            // cleanup below runs whatever the server replies.
                            item.voiceinfo?.get(0)?.voice_id?.let { voiceId ->
                                // 上报给服务器，删除
                                RequestFactory.post("v1/product/del")
                                        .params(mapOf("voice_id" to voiceId))
                                        .execute()
                            }
                            item.voiceinfo?.get(0)?.let { voiceInfo ->
                                // 留言本地删除
                                VoiceCommentCache.getInstance().removeVoice(voiceInfo)
                            }

                            // Subscribers learn of the removal only after the local comment cache
                            // has already dropped the voice.
                            RxBus.getDefault().post(ProductDeleteDataEvent(item))

                            // If the deleted item is the one now playing, playback stops and the
                            // notification is told it stopped, so a removed work does not keep
                            // playing.
                            if (GlobalPlayManager.getCurrentAudioId() == item.audioId) {
                                GlobalPlayManager.stop()
                                // 通知栏取消
                                CustomerNotification.getInstance().manager?.onPlayStopped()
                            }
                        } else {
                            // Without a network nothing is deleted, locally or remotely; only the
                            // toast is shown.
                            TipsToast.getInstance().showTipsIfEnabled("网络错误，请稍后重试")
                        }
                        // The delete click is reported both with and without a network.
                        BossReporter.getInstance().reportClick(
                                BossClickEvent(PageEnum.PAGE_PRODUCT_MANAGER,
                                        ModuleEnum.MODULE_TABLE_CONTENT,
                                        TargetEnum.TARGET_DELETE_BTN))
                    }
                    .setPositiveButton(context.resources.getString(R.string.b8), null)
                    .create().show()
        }
    }
}
