/*
 * Builds a bottom share sheet for one piece of content and sends each tapped entry to WeChat, QQ,
 * Qzone, favourites, poster generation, dislike or recording, then reports the tap. Callers pick
 * show() or openWithRecord(). Both fill two lists of TextSpan entries, then showDialog() inflates
 * one view per entry into the top and bottom rows of a SharePopupDialog and sends a share-click
 * report. Each inflated view carries its ShareMenu raw value as its tag. onClick switches on that
 * tag, runs the action, tells the optional menu listener, reports the tap and closes the sheet.
 * The poster entry hands the same ShareData to a second ShareDialog, which shows the poster and
 * receives the result through PosterGenerateListener.
 */
package com.tencent.dreamreader.components.ShareDialog

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.ListItem.dislikereson.DislikeRequester
import com.tencent.dreamreader.components.AudioListPage.GlobalVoiceSourceManager
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.Favor.FavorManager
import com.tencent.dreamreader.components.Record.RecorderActivity
import com.tencent.dreamreader.components.Share.MobileQQActivity
import com.tencent.dreamreader.components.Share.QzoneShareActivity
import com.tencent.dreamreader.components.Share.ShareAppChecker
import com.tencent.dreamreader.components.Share.shareposter.PosterGenerateListener
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.components.ShareDialog.entity.TextSpan
import com.tencent.dreamreader.components.login.module.wx.WxEntryManager
import com.tencent.dreamreader.extension.runIfNetworkAvailable
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.extension.showToast
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.dreamreader.system.Application
import java.lang.ref.WeakReference

class ShareDialog(context: Context, val mFromPage: String, val mChannelId: String, val contextType: String, mShareData: ShareData) : View.OnClickListener, PosterGenerateListener {
    /**
     * Replaced only in onGenerateSuccess, so once a poster is generated every later share action
     * sends the generated data instead of the data passed to the constructor.
     */
    var shareData: ShareData = mShareData
        private set

    /**
     * Only the social, favour and delete actions call this; poster, dislike and record taps never
     * reach it.
     */
    private var menuListener: ((ShareMenu) -> (Unit))? = null

    fun setMenuListener(listener: ((ShareMenu) -> Unit)?) {
        this.menuListener = listener
    }

    /**
     * Created on first use with whatever getContext() returns at that moment; calling dismiss()
     * before any show also creates it.
     */
    private val mDialog by lazy {
        SharePopupDialog(getContext(), R.style.ex)
    }

    /**
     * A weak reference does not keep the caller's context from being collected, so getContext()
     * and createMenuView() must handle it being cleared.
     */
    private val contextRef : WeakReference<Context?> = WeakReference(context)

    /**
     * Holds the top-row entries in insertion order; doPost copies the four social entries from
     * this list into the poster dialog.
     */
    private val normalMenuItems = ArrayList<TextSpan>()
    /**
     * Holds the bottom-row entries and is filled only by openWithRecord; when it is empty the
     * dialog's dividers are hidden.
     */
    private val recordMenuItems = ArrayList<TextSpan>()

    /**
     * Offers only the top-row entries, so the bottom row stays empty and its dividers are hidden.
     */
    fun show() {
        buildDefaultMenus()
        showDialog()
    }

    /**
     * Adds "let me record" whenever there is an item, and "not interested" only for items flagged
     * isFromRecommend. Example: an item with isFromRecommend false gets one bottom entry; with no
     * item there are none.
     */
    fun openWithRecord() {
        buildDefaultMenus()
        if (shareData.item != null) {
            addRecordMenu(ShareMenu.LET_ME_RECORD.rawValue)
        }
        if (shareData.item?.isFromRecommend == true) {
            addRecordMenu(ShareMenu.NO_INTEREST.rawValue)
        }
        showDialog()
    }

    /**
     * Views are added before show() so the sheet opens fully built. A failure here is only
     * printed, and the share-click report below is still sent.
     */
    private fun showDialog() {
        try {
            addNormalItems()
            addRecordItems()
            mDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val item = shareData.item
        val articleId = shareData.articleId
        val voiceId = shareData.voiceInfo?.voice_id ?: ""
        BossReporter.reportShareClick(item, mFromPage, mChannelId, articleId, voiceId, contextType)
    }

    fun dismiss() {
        mDialog.dismiss()
    }

    /**
     * The top row takes entries in this order. addNormalMenu drops a social entry when its app is
     * missing, and drops the poster entry unless the item is an activity article.
     */
    private fun buildDefaultMenus() {
        addNormalMenu(ShareMenu.POST.rawValue)
        addNormalMenu(ShareMenu.WEIXIN.rawValue)
        addNormalMenu(ShareMenu.WEIXIN_TIMELINE.rawValue)
        addNormalMenu(ShareMenu.QQ_FRIEND.rawValue)
        addNormalMenu(ShareMenu.QQ_ZONE.rawValue)
    }

    private fun addNormalItems() {
        for (span in normalMenuItems) {
            mDialog.addTopView(createMenuView(span))
        }
    }

    private fun addRecordItems() {
        // With no bottom entries the dividers are hidden and no bottom views are added.
        if (recordMenuItems.isEmpty()) {
            mDialog.hideDividers()
            return
        }
        for (span in recordMenuItems) {
            mDialog.addBottomView(createMenuView(span))
        }
    }

    override fun onClick(view: View?) {
        // An invalid picture share returns before dismiss(), so the sheet stays open and nothing
        // is reported.
        if (!isShareValid()) {
            return
        }
        if (view != null) {
            val tag = view.tag
            if (tag != null) {
                var bossEventType = ""
                // The tag is set in createMenuView from TextSpan.start, which always holds a
                // ShareMenu raw value.
                val menu = tag as Int
                when (menu) {
                    ShareMenu.WEIXIN.rawValue -> {
                        shareToWeixinFriend()
                        bossEventType = BossClickEvent.TypeEnum.SHARE_TO_FRIEND.value
                    }
                    ShareMenu.WEIXIN_TIMELINE.rawValue -> {
                        shareToWeixinTimeline()
                        bossEventType = BossClickEvent.TypeEnum.SHARE_TO_WX.value
                    }
                    ShareMenu.QQ_FRIEND.rawValue -> {
                        shareToQQFriend()
                        bossEventType = BossClickEvent.TypeEnum.SHARE_TO_QQ.value
                    }
                    ShareMenu.QQ_ZONE.rawValue -> {
                        // For a picture share the Qzone entry goes through the QQ friend activity,
                        // so the listener hears QQ_FRIEND while the report still says Qzone.
                        if (shareData.shareWhat == ShareData.SHARE_PIC) {
                            shareToQQFriend()
                        } else {
                            shareToQzone()
                        }
                        bossEventType = BossClickEvent.TypeEnum.SHARE_TO_QZONE.value
                    }
                    ShareMenu.ADD_FAVOR.rawValue -> {
                        updateFavor(true)
                        bossEventType = BossClickEvent.TypeEnum.SHARE_ADD_FAVOR.value
                    }
                    ShareMenu.DEL_FAVOR.rawValue -> {
                        updateFavor(false)
                        bossEventType = BossClickEvent.TypeEnum.SHARE_DEL_FAVOR.value
                    }
                    ShareMenu.DELETE.rawValue -> {
                        deleteShare()
                        bossEventType = BossClickEvent.TypeEnum.SHARE_DELETE.value
                    }
                    ShareMenu.POST.rawValue -> {
                        doPost()
                        bossEventType = BossClickEvent.TypeEnum.SHARE_POSTER.value
                        //海报分享上报
                        BossReportBuilder("dop_share_to")
                                .withSubType("posterShare")
                                .withFromPage(mFromPage)
                                .send()
                    }
                    ShareMenu.NO_INTEREST.rawValue -> {
                        bossEventType = BossClickEvent.TypeEnum.SHARE_NOT_INTEREST.value
                        val item = shareData.item
                        if (item != null) {
                            // Submits the dislike with an empty list, then removes the item from
                            // the channel's excellent-tab provider and calls loadMore, but only
                            // when that provider is a ChannelDataModule.
                            DislikeRequester.submitDislike(ArrayList(), item, mChannelId)
                            val excellentList = GlobalVoiceSourceManager
                                    .getInstanceHolder()
                                    .getProvider(PageKeys.invoke("tab_excellent", mChannelId))
                            if (excellentList is ChannelDataModule) {
                                excellentList.removeItem(excellentList.voices.indexOf(item))
                                excellentList.loadMore()
                            }
                            TipsToast.getInstance().showTips("将减少类似内容出现")
                        }
                    }
                    ShareMenu.LET_ME_RECORD.rawValue -> {
                        bossEventType = BossClickEvent.TypeEnum.SHARE_RECORD.value
                        // Nothing launches if the context has been collected; a missing item is
                        // replaced by an empty Item().
                        contextRef.get()?.let {
                            RecorderActivity.launch(it, shareData.item ?: Item())
                        }
                    }
                }
                val item = shareData.item
                val voiceId = shareData.voiceInfo?.voice_id ?: ""
                // Sent for every non-null tag; a value the when does not match is reported with an
                // empty event type.
                BossReporter.reportShareTo(item, mFromPage, bossEventType, mChannelId, shareData.articleId, voiceId, contextType, shareData.isBatchShare)
            }
        }
        // Also reached when the view or tag is null, so those taps close the sheet without a
        // report.
        dismiss()
    }

    /**
     * Only picture shares (SHARE_PIC) are checked, and they need either bitmap bytes or a local
     * image path. Example: bitmapByte null and a localImageUrl of length 0 gives false; any other
     * kind of share gives true.
     */
    private fun isShareValid(): Boolean {
        var valid = true
        when (shareData.shareWhat) {
            // 3: sharing a generated poster, which needs an image
            ShareData.SHARE_PIC -> {
                if (shareData.bitmapByte == null && shareData.localImageUrl.length == 0) {
                    valid = false
                }
            }
        }
        return valid
    }

    /**
     * Runs only when runIfNetworkAvailable allows it. shareWhat is set on the same ShareData
     * object that the new dialog receives, so both dialogs treat it as a picture share from then
     * on. The new dialog gets just the four social entries, so it has no poster entry, and with no
     * bottom entries it hides its dividers. The poster is requested before the new sheet is shown,
     * and this sheet closes last.
     */
    private fun doPost() {
        runIfNetworkAvailable {
            shareData.shareWhat = ShareData.SHARE_PIC
            val posterDialog = ShareDialog(getContext(), mFromPage, mChannelId, contextType, shareData)
            posterDialog.setMenuListener(menuListener)
            for (normalItem in normalMenuItems) {
                if (normalItem.start == ShareMenu.WEIXIN.rawValue || normalItem.start == ShareMenu.WEIXIN_TIMELINE.rawValue || normalItem.start == ShareMenu.QQ_FRIEND.rawValue || normalItem.start == ShareMenu.QQ_ZONE.rawValue) {
                    posterDialog.normalMenuItems.add(normalItem)
                }
            }
            posterDialog.showPoster()
            posterDialog.showDialog()
            mDialog.dismiss()
        }
    }

    /**
     * Registers this dialog as the PosterGenerateListener, so onGenerateSuccess and
     * onGenerateFailed are called on this instance.
     */
    private fun showPoster() {
        mDialog.showPoster(shareData, this)
    }

    override fun onGenerateSuccess(shareData: ShareData?) {
        // A null result is ignored and the previous data is kept.
        shareData ?: return
        this.shareData = shareData
    }

    override fun onGenerateFailed() {
        // A failure closes the poster sheet and shows a toast.
        mDialog.dismiss()
        showToast("生成海报失败")
    }

    private fun shareToWeixinFriend() {
        // Both WeChat actions make the same share call; the first argument is 0 here for a friend
        // and 1 below for the timeline.
        WxEntryManager.getInstance().share(0, shareData)
        notifyMenuClick(ShareMenu.WEIXIN)
    }

    private fun shareToWeixinTimeline() {
        WxEntryManager.getInstance().share(1, shareData)
        notifyMenuClick(ShareMenu.WEIXIN_TIMELINE)
    }

    private fun shareToQQFriend() {
        val intent = Intent()
        intent.setClass(getContext(), MobileQQActivity::class.java)
        // The key must match the one MobileQQActivity reads.
        intent.putExtra("share_data_qq", shareData)
        getContext().startActivity(intent)
        notifyMenuClick(ShareMenu.QQ_FRIEND)
    }

    private fun shareToQzone() {
        // If the QQ check fails, nothing launches and the listener is not told, but onClick still
        // closes the sheet.
        if (!ShareAppChecker.checkQQ()) {
            return
        }
        val intent = Intent()
        intent.setClass(getContext(), QzoneShareActivity::class.java)
        intent.putExtra("share_data_qzone", shareData)
        getContext().startActivity(intent)
        notifyMenuClick(ShareMenu.QQ_ZONE)
    }

    private fun updateFavor(toAdd: Boolean) {
        FavorManager.getInstance().toggleFavor(toAdd, shareData.item)
        notifyMenuClick(if (toAdd) ShareMenu.ADD_FAVOR else ShareMenu.DEL_FAVOR)
    }

    private fun deleteShare() {
        notifyMenuClick(ShareMenu.DELETE)
    }

    private fun notifyMenuClick(menu: ShareMenu) {
        menuListener?.invoke(menu)
    }

    /**
     * Falls back to the application instance when the weak reference is cleared, so activity
     * launches and the lazy dialog always get a context.
     */
    private fun getContext(): Context {
        return contextRef.get() ?: Application.getInstance()
    }

    /**
     * Returns null once the context is gone. The icon comes from TextSpan.end, the label from text
     * and the tag from start, and the throttled listener routes taps to onClick.
     */
    private fun createMenuView(menuItem: TextSpan): View? {
        val context = contextRef.get() ?: return null
        val itemView = LayoutInflater.from(context).inflate(R.layout.gb, null)
        val iconView = itemView.findViewById<ImageView>(R.id.xn)
        val textView = itemView.findViewById<TextView>(R.id.xo)
        iconView.setImageResource(menuItem.end)
        textView.setText(menuItem.text)
        itemView.tag = menuItem.start
        itemView.setThrottledClickListener(this)
        return itemView
    }

    /**
     * A social entry is added only if its app is installed, and favour entries only when there is
     * an item. Delete is added unconditionally. The poster needs an activity article and either QQ
     * or WeChat installed. Unknown values add nothing.
     */
    private fun addNormalMenu(menu: Int): Boolean {
        when (menu) {
            ShareMenu.WEIXIN.rawValue -> {
                if (ShareAppChecker.isWXInstalled()) {
                    normalMenuItems.add(TextSpan(ShareMenu.WEIXIN.rawValue, "微信好友", R.drawable.m5))
                }
            }
            ShareMenu.WEIXIN_TIMELINE.rawValue -> {
                if (ShareAppChecker.isWXInstalled()) {
                    normalMenuItems.add(TextSpan(ShareMenu.WEIXIN_TIMELINE.rawValue, "朋友圈", R.drawable.m0))
                }
            }
            ShareMenu.QQ_FRIEND.rawValue -> {
                if (ShareAppChecker.isQQInstalled()) {
                    normalMenuItems.add(TextSpan(ShareMenu.QQ_FRIEND.rawValue, "QQ好友", R.drawable.lg))
                }
            }
            ShareMenu.QQ_ZONE.rawValue -> {
                if (ShareAppChecker.isQQInstalled()) {
                    normalMenuItems.add(TextSpan(ShareMenu.QQ_ZONE.rawValue, "QQ空间", R.drawable.lh))
                }
            }
            ShareMenu.ADD_FAVOR.rawValue -> {
                if (shareData.item != null) {
                    normalMenuItems.add(TextSpan(ShareMenu.ADD_FAVOR.rawValue, "收藏", R.drawable.l4))
                }
            }
            ShareMenu.DEL_FAVOR.rawValue -> {
                if (shareData.item != null) {
                    normalMenuItems.add(TextSpan(ShareMenu.DEL_FAVOR.rawValue, "取消收藏", R.drawable.l5))
                }
            }
            ShareMenu.DELETE.rawValue -> {
                normalMenuItems.add(TextSpan(ShareMenu.DELETE.rawValue, "删除", R.drawable.l1))
            }
            ShareMenu.POST.rawValue -> {
                val item = shareData.item
                if (item?.isActivityArticle() == true && (ShareAppChecker.isQQInstalled() || ShareAppChecker.isWXInstalled())) {
                    normalMenuItems.add(TextSpan(ShareMenu.POST.rawValue, "生成海报", R.drawable.lf))
                }
            }
            else -> return false
        }
        return false
    }

    /**
     * Any value other than the two record entries is ignored.
     */
    private fun addRecordMenu(menu: Int) {
        when (menu) {
            ShareMenu.LET_ME_RECORD.rawValue -> {
                recordMenuItems.add(TextSpan(ShareMenu.LET_ME_RECORD.rawValue, "我来播", R.drawable.l7))
            }
            ShareMenu.NO_INTEREST.rawValue -> {
                recordMenuItems.add(TextSpan(ShareMenu.NO_INTEREST.rawValue, "不感兴趣", R.drawable.la))
            }
        }
    }


    /**
     * rawValue is what view tags and TextSpan.start carry, and onClick matches on it, so every
     * value must stay unique.
     */
    enum class ShareMenu(val rawValue: Int) {
        WEIXIN(0),
        WEIXIN_TIMELINE(1),
        QQ_FRIEND(2),
        QQ_ZONE(3),
        ADD_FAVOR(4),
        DEL_FAVOR(5),
        DELETE(6)
        ,
        POST(7),
        NO_INTEREST(8),
        LET_ME_RECORD(9)
        ;
    }
}
