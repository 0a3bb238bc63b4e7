/*
 * Shows or hides a rank badge from a rank string. The string is turned into a number, which picks
 * one of two drawables for values of 100 and up or hides the view below that.
 */
package com.tencent.dreamreader.components.CpHomePage

import android.view.View
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.news.utils.format.Md5Utils

/**
 * 榜单综合排行展示绑定
 */
class RankIconBinder {
    companion object {
        fun bindRankIcon(imageView: ImageView, rank: String?){
            // The parsed value alone chooses the branch below, whatever text the rank string held.
            val rankerror = Md5Utils.parseInt(rank)
            // For example, "1200" shows drawable mt, "150" shows mu, and "99" or any lower value
            // hides the view with GONE, so it takes no layout space.
            when {
                rankerror >= 1000 -> {  //四位数及以上
                    //显示图标
                    if (imageView.visibility != View.VISIBLE) {
                        imageView.visibility = View.VISIBLE
                    }
                    //图标资源
                    imageView.setImageResource(R.drawable.mt)
                }
                (rankerror in 100..999) -> {  //三位数
                    if (imageView.visibility != View.VISIBLE) {
                        imageView.visibility = View.VISIBLE
                    }
                    imageView.setImageResource(R.drawable.mu)
                }
                else -> {  //不显示图标
                    if (imageView.visibility != View.GONE) {
                        imageView.visibility = View.GONE
                    }
                }
            }
        }
    }
}
