/*
 * Shows the search icon as an image view. Tapping it starts SearchActivity from the view's own
 * context and then reports the tap with an empty page name. It needs no setup beyond construction,
 * since the init block sets both the icon and the click listener.
 */
package com.tencent.dreamreader.components.search.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.search.SearchActivity
import com.tencent.dreamreader.report.boss.BossReporter

class SearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ImageView(context, attrs, defStyle) {

    init {
        setImageResource(R.drawable.kk)
        setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                context.startActivity(Intent(context, SearchActivity::class.java))
                BossReporter.reportSearch("", "searchBarClick")
            }

        })
    }
}
