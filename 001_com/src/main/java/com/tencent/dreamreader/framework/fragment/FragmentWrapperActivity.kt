/*
 * Hosts a single page fragment chosen from a ChannelInfo passed in the launching intent.
 * Launcher.start stores the ChannelInfo under "key_params". onCreate reads it back, asks the
 * registered ChannelFragmentManager strategies for a matching BasePageFragment, gives a
 * CpHomePageFragment its user tags, and adds the fragment to the R.id.f9 container. If the
 * parameter or the fragment is missing, a debug tip is shown and the activity finishes.
 */
package com.tencent.dreamreader.framework.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.CpHomePage.CpHomePageFragment
import com.tencent.dreamreader.components.main.adapter.ChannelInfo
import com.tencent.news.recyclepager.BasePageFragment
import com.tencent.news.recyclepager.ChannelFragmentManager
import com.tencent.news.recyclepager.ChannelStrategy
import java.io.Serializable

class FragmentWrapperActivity : BaseActivity() {

    private var channelInfo: ChannelInfo? = null

    companion object Launcher {
        fun start(context: Context, params: ChannelInfo) {
            val intent = Intent(context, FragmentWrapperActivity::class.java)
            intent.putExtra("key_params", params as Serializable)
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the
            // application, start this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ae)
        // A missing extra, or one that is not a ChannelInfo, becomes null through the safe cast,
        // and the next check then finishes the activity early.
        channelInfo = intent.getSerializableExtra("key_params") as? ChannelInfo
        channelInfo ?: let {
            TipsToast.getInstance().showDebugTips("没有传递必要的参数")
            finish()
            return
        }
        findChannelFragment()?.let {
            bindCpHomeParams(it)
            // commitNow adds the fragment synchronously, so it is attached before onCreate
            // returns.
            supportFragmentManager.beginTransaction().add(R.id.f9, it).commitNow()
        } ?: let {
            TipsToast.getInstance().showDebugTips("找不到Fragment，确定已经注册？")
            finish()
            return
        }
    }

    private fun bindCpHomeParams(fragment: BasePageFragment) {
        if (fragment is CpHomePageFragment) {
            // Any tag that is missing or not a String is passed to CpHomePageFragment.start as an
            // empty string.
            CpHomePageFragment
                    .start(
                            this,
                            fragment,
                            channelInfo?.getTag("key_user_id") as? String ?: "",
                            channelInfo?.getTag("anchor_name") as? String ?: "",
                            channelInfo?.getTag("anchor_head_url") as? String ?: "",
                            channelInfo?.getTag("key_follow_state") as? String ?: "")
        }
    }

    /**
     * Returns the item from the first strategy, in collection order, whose createItem gives a
     * non-null result for this channel's show type. A null strategy collection or no match returns
     * null.
     */
    private fun findChannelFragment(): BasePageFragment? {
        val strategies: Collection<ChannelStrategy>? = ChannelFragmentManager.getStrategies()
        strategies?.let { list ->
            list.forEach { strategy ->
                val item = strategy.createItem(strategy.getShowType(channelInfo))
                if (null != item) {
                    return item
                }
            }
        }
        return null
    }
}
