/*
 * Opens the follow-and-collect screen. start launches it, and onCreate sets the layout. initViews
 * then wires the title bar's left button to quitActivity and places a FollowCollectFragment, given
 * this activity's intent, in the fd container.
 */
package com.tencent.dreamreader.components.FollowCollect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.FollowCollect.view.FollowCollectionTitleBar

class FollowCollectionActivity : BaseActivity() {
    companion object {
        public fun start(context: Context) {
            context.startActivity(Intent(context, FollowCollectionActivity::class.java));
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);
        initViews();
    }

    private fun initViews() {
        val titleBar = findViewById(ResourceIds.ViewIds.follow_collection_title_bar) as FollowCollectionTitleBar;
        titleBar.setLeftBtnClickListener(View.OnClickListener { quitActivity(); });

        // Adds the fragment only when the container is empty, so a recreated activity whose
        // fragment manager already restored one does not get a second copy; commitNow attaches it
        // before initViews returns.
        if (supportFragmentManager.findFragmentById(R.id.fd) == null) {
            val transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.fd, FollowCollectFragment().apply { initPage(this@FollowCollectionActivity, intent) });
            transaction.commitNow();
        }
    }
}
