/*
 * Handles jump requests. onCreate turns off the sliding layout and the default transition,
 * rewrites push extras in the intent, then passes the intent to a lazily created NewsJumpManager.
 */
package com.tencent.dreamreader.components.NewsJump

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack

class NewsJumpActivity : BaseActivity() {
    private val mNewsJumpMgr: NewsJumpManager by lazy { NewsJumpManager(this@NewsJumpActivity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disableSlidingLayout(true)
        // 这里设置默认的入场和出场动画为空
        overridePendingTransition(0, 0)
        setContentView(R.layout.ex)
        // This must run before handleIntent, so the manager reads the rewritten data URI and the
        // added flag.
        handleOppoPush(intent)
        mNewsJumpMgr.handleIntent(intent)
    }

    /**
     * 如果intent中带有oppo推送的参数，将其转换为
     * "dreamreader://thirdpush?from=oppoPush&params=xxxxx" 设置为intent的data；
     * 当前不是冷启动时，标记key_is_clod_start为false
     * @param intent
     */
    private fun handleOppoPush(intent: Intent) {
        try {
            val params = intent.getStringExtra("oppo_intent_key")
            if (params != null && params.isNotEmpty()) {
                // Uri.encode escapes params, so an & or = inside them cannot break into extra
                // query parameters.
                val uri = Uri.parse("dreamreader://thirdpush?from=oppoPush&params=" + Uri.encode(params))
                intent.data = uri
            }
            // Only a visible count other than 1 writes false; with exactly one visible activity
            // the extra stays as sent.
            if (ActivityStack.getVisibleCount() != 1)
                intent.putExtra("key_is_clod_start", false)
        } catch (e: Exception) {
            // A failure is only printed, so onCreate still reaches handleIntent with the intent as
            // far as it was changed.
            e.printStackTrace()
        }
    }

    /**
     * Creation and finish both use the same animation resource for entering and exiting.
     */
    override fun setCreatePendingTransition() {
        overridePendingTransition(R.anim.y, R.anim.y)
    }

    override fun setFinishPendingTransition() {
        overridePendingTransition(R.anim.y, R.anim.y)
    }
}
