/*
 * Builds one line of tag text for an item and replaces the TextView's previous text with it.
 * Segments are appended in a fixed order, each followed by two spaces: an orange corner mark, the
 * relative show time unless hideTime is set, and then either the listen count for an online first
 * voice or a blue pending-review label.
 */
package com.tencent.dreamreader.components.view

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.tencent.common.util.TimeFormatUtils
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.utils.format.Md5Utils

/**
 * 为标签TextView拼接角标、时间、收听数或审核状态
 */
class ItemTagBinder(private val tagTextView: TextView) {

    fun bindTags(item: Item, fromPage: String, hideTime: Boolean) {
        val spannableStringBuilder = SpannableStringBuilder()
        // A null corner mark is treated as empty, so no colored segment is added.
        val cornerMark = item.corner_mark ?: ""
        if (cornerMark != "") {
            val colorStringOne = SpannableString(cornerMark)
            // 给标签字体设置橙色
            colorStringOne.setSpan(ForegroundColorSpan(
                    Color.parseColor("#ff9904")),
                    0,
                    cornerMark.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 角标后追加两个空格
            spannableStringBuilder.append(colorStringOne).append("  ")
        }
        if (!hideTime) {
            // 显示时间
            val showTimeString = TimeFormatUtils.formatRelativeTime(item.show_time)
            // An empty formatted time adds nothing, not even the separator.
            if (showTimeString != "") {
                spannableStringBuilder.append(showTimeString).append("  ")
            }
        }
        val firstVoice = item.getFirstVoiceInfo()
        // A missing first voice counts as not online and falls to the review branch, which is
        // skipped when fromPage is activitiesPage.
        if (firstVoice?.isOnline() == true) {
            val listenNum = Md5Utils.abbreviateCn(item.getFirstVoiceInfo()?.listen_num)
            // The count is dropped when abbreviation yields null or "0", so an item with zero
            // listens shows no count.
            if (listenNum != null && listenNum != "0") {
                // 显示收听数
                spannableStringBuilder.append(listenNum).append("收听").append("  ")
            }
        } else if (fromPage != "activitiesPage") {
            // 审核中
            val colorString = SpannableString("审核中")
            //给标签字体设置颜色
            colorString.setSpan(ForegroundColorSpan(Color.parseColor("#3A8CFF")),
                    0,
                    3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The span covers characters 0 to 3, which is the whole three-character label.
            spannableStringBuilder.append(colorString).append("  ")
        }
        // The trailing two spaces of the last segment stay in the text.
        tagTextView.text = spannableStringBuilder
    }

}
