/*
 * Shows one comment row and handles its taps. The constructor inflates the row layout and attaches
 * the listeners once; setCommentData then fills the avatar, name, text, like state and status
 * line, and runs again each time the row is reused. The avatar opens the author's home page, the
 * row body opens the comment operate dialog, and the like area toggles the like and redraws the
 * count. All three listeners read commentData and item, so they depend on setCommentData having
 * run first.
 */
package com.tencent.dreamreader.components.Comment.List

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.c.CountUnits
import com.tencent.common.util.RelativeTimeFormatter
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.Data.CommentPageParams
import com.tencent.dreamreader.components.Comment.Operate.CommentOperateDialog
import com.tencent.dreamreader.components.CpHomePage.CpHomePageActivity
import com.tencent.dreamreader.extension.runAfterLogin
import com.tencent.dreamreader.framework.fragment.PageSource
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossActionFactory
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.utils.view.DimenUtils
import com.tencent.news.utils.view.TouchDelegateUtils

class CommentListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * These are lateinit, so a tap before the first setCommentData would throw
     * UninitializedPropertyAccessException, because every listener reads these fields.
     */
    private lateinit var commentData: Comment
    private lateinit var item: Item

    init {
        // Inflating must come before initListeners, whose findViewById calls need the row's
        // children already attached to this.
        LayoutInflater.from(context).inflate(R.layout.bj, this, true)

        initListeners()
    }

    fun setCommentData(commentData: Comment, item: Item) {
        this.commentData = commentData
        this.item = item

        findViewById<RoundedAsyncImageView>(R.id.commentItemUserImg).setUrl(commentData.user_icon, ImageType.LIST_ICON_IMAGE, R.drawable.nx)
        findViewById<TextView>(R.id.commentItemUserName).text = commentData.user_name
        findViewById<TextView>(R.id.commentItemContent).text = commentData.reply_content

        updateZanView()

        // Rows are reused, so the error tip, like area and time are first put back to their
        // default visibility; the pub_status branch below then changes only what differs.
        val pubErrTip = findViewById<TextView>(R.id.commentItemPubErrorTip)
        if (pubErrTip.visibility != View.GONE) {
            pubErrTip.visibility = View.GONE
        }
        val zanContainer = findViewById<LinearLayout>(R.id.zanContainer)
        if (zanContainer.visibility != View.VISIBLE) {
            zanContainer.visibility = View.VISIBLE
        }
        val pubTime = findViewById<TextView>(R.id.commentItemPubTime)
        if (pubTime.visibility != View.VISIBLE) {
            pubTime.visibility = View.VISIBLE
        }
        when {
            // Status -1 shows the error tip and hides the like area, but still shows the comment's
            // time.
            commentData.pub_status == -1 -> {
                val errTip = findViewById<TextView>(R.id.commentItemPubErrorTip)
                if (errTip.visibility != View.VISIBLE) {
                    errTip.visibility = View.VISIBLE
                }
                val zanView = findViewById<LinearLayout>(R.id.zanContainer)
                if (zanView.visibility != View.GONE) {
                    zanView.visibility = View.GONE
                }

                // time is in seconds
                findViewById<TextView>(R.id.commentItemPubTime).text = RelativeTimeFormatter.formatRelativeTime(((try {
                    // A null time, or one that fails toLong, becomes 0. The seconds value times
                    // 1000 gives milliseconds, so "1500" reaches the formatter as 1500000.
                    commentData.time?.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0L
                }) ?: 0L) * 1000)
            }
            // Status 1 shows a fixed label instead of a time. A status other than -1, 1 or 2 sets
            // no time text.
            commentData.pub_status == 1 -> {
                findViewById<TextView>(R.id.commentItemPubTime).text = "已发送"
            }
            commentData.pub_status == 2 -> {
                findViewById<TextView>(R.id.commentItemPubTime).text = RelativeTimeFormatter.formatRelativeTime(((try {
                    commentData.time?.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0L
                }) ?: 0L) * 1000)
            }
        }
    }

    fun initListeners() {
        findViewById<RoundedAsyncImageView>(R.id.commentItemUserImg).setOnClickListener {
            CpHomePageActivity.open(context, commentData.user_id, commentData.user_name, commentData.user_icon, 0.toString())

            BossActionFactory.createAnchorClick(item).withFragment(pageStatus).withChannelId(item.show_channel).putIfNotEmpty("contextType", "subCommentList").send()
        }
        findViewById<RelativeLayout>(R.id.commentContainer).setOnClickListener { openCommentPage() }
        // Widens the like area's touch target by 25 dp, so taps just around the icon still count.
        TouchDelegateUtils.expandTouchAreaLater(findViewById<LinearLayout>(R.id.zanContainer), DimenUtils.dpToPixelSize(25))
        findViewById<LinearLayout>(R.id.zanContainer).setOnClickListener(ZanClickListener())
    }

    /**
     * Found again from this view on every read instead of being cached.
     */
    private val pageStatus: PageSource?
        get() = PageSource.PageSourceHelper.findPageSource(this)

    private fun openCommentPage() {
        val params = CommentPageParams()
        params.comment = commentData
        params.audio_comment_id = item.audio_comment_id
        CommentOperateDialog.show(context, params)
    }

    private fun updateZanView() {
        // The icon follows hasZan(). The count text is derived from the string up by its digit
        // count, not by parsing it as a number.
        findViewById<ImageView>(R.id.commentItemZanImg).setImageResource(if (commentData.hasZan()) R.drawable.je else R.drawable.jc)
        val upCount = commentData.up
        var countText: String? = upCount

        if (upCount != null) {
            var count =upCount.length
            // shorten counts of four or more digits and append the matching unit
            if (count >= 4) {
                // start is how many trailing digits are dropped, and end indexes units. Traced:
                // "1000" (4 digits) drops 2 digits to give "10", whose last digit 0 is removed,
                // giving "1" + units[1]. "12345" drops 3 digits to give "12", then a decimal point
                // goes before the last digit, giving "1.2" + units[2]. "123456789" drops 7 digits
                // to give "12", which becomes "1.2" + units[3].
                val units = CountUnits.getUnits()
                var start = 2
                var end = 0
                if (count >= 4) {
                    end = 1
                }
                if (count >= 5) {
                    start++
                    end++
                }
                if (count >= 9) {
                    start += 4
                    end++
                }

                val sb: StringBuilder = StringBuilder(upCount.substring(0, upCount.length - start))
                if (sb[sb.length - 1] != '0') {
                    sb.insert(sb.length - 1, ".")
                }else{
                    sb.deleteCharAt(sb.length-1)
                }
                sb.append(units[end])

                countText = sb.toString()
            }
            } else{
                // A null up clears the text. The view still stays visible, because only the exact
                // string "0" hides it below.
                countText = null
            }
            findViewById<TextView>(R.id.commentItemZanNum).text = countText

            if (commentData.up == "0") {
                val zanNum = findViewById<TextView>(R.id.commentItemZanNum)
                if (zanNum.visibility != View.GONE) {
                    zanNum.visibility = View.GONE
                }
            } else {
                val zanNum = findViewById<TextView>(R.id.commentItemZanNum)
                if (zanNum.visibility != View.VISIBLE) {
                    zanNum.visibility = View.VISIBLE
                }
            }
        }


    private inner class ZanClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Inside runAfterLogin the like is toggled through zanOrUnZan with the item's
            // audio_comment_id. The view is then redrawn from commentData, so the icon and count
            // show the new state, and the praise action is reported.
            runAfterLogin {
                commentData.zanOrUnZan(item.audio_comment_id)
                updateZanView()
                BossReportBuilder("dop_reoport_interest").withReportData(item).withChannelId(item.show_channel).withFragment(pageStatus).put2("contextType", "commentList").put2("action_type", "commentPraise").send()

            }
        }
    }

}
