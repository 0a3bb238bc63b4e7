/*
 * Tab page that shows a UserCenterLayout inside a BaseTabFragment. newInstance starts a location
 * fetch when no cached location file exists, then creates the fragment. On each page resume it
 * refreshes user info, sets a DefaultMatcher on the activity's mini player, and turns the status
 * bar font white when hosted by a BaseActivity. Activity results are forwarded to the layout, and
 * getContentView hands the layout's paddingView to the base class.
 */
package com.tencent.dreamreader.components.usercenter

import android.content.Intent
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.miniplayer.MiniPlayerView
import com.tencent.dreamreader.components.miniplayer.matcher.DefaultMatcher
import com.tencent.dreamreader.components.usercenter.model.LocationConfigRepository
import com.tencent.dreamreader.components.usercenter.model.LocationModel
import com.tencent.dreamreader.components.usercenter.view.UserCenterLayout
import com.tencent.dreamreader.framework.fragment.BaseTabFragment
import com.tencent.news.utils.file.FileUtils

/**
 * Class: UserCenterFragment
 */
class UserCenterFragment : BaseTabFragment() {


    companion object {
        @JvmStatic
        fun newInstance(): UserCenterFragment {
            // The fetch is started only while the cache file is missing, so once it exists, later
            // newInstance calls skip it.
            if (!FileUtils.isFileExist(LocationModel.getCache())) {
                LocationConfigRepository.fetchLocation(null)
            }
            return UserCenterFragment()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.d6
    }

    /**
     * Incoming intents are ignored by this page.
     */
    override fun handleIntent(intent: Intent?) {

    }

    /**
     * The safe calls make forwarding a no-op when mRoot or the layout is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (mRoot?.findViewById<UserCenterLayout>(ViewIds.userCenterLayout))
                ?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPageResume() {
        super.onPageResume()
        // A detached fragment skips the refresh, mini player and status bar steps.
        if (getActivity() == null) {
            return
        }
        mRoot?.findViewById<UserCenterLayout>(ViewIds.userCenterLayout)?.refreshUserInfo()
        MiniPlayerView.findMiniPlayer(getActivity())?.setIdentifier(DefaultMatcher())

        if (getContext() is BaseActivity) {
            (getContext() as BaseActivity).setStatusBarFontWhite()
        }
    }

    override fun getLogTag(): String {
        return "myPage"
    }


    override fun getContentView(): View {
        // mRoot is dereferenced without a null check, so the root view must already exist when the
        // base class calls this.
        return mRoot.findViewById<UserCenterLayout>(ViewIds.userCenterLayout).paddingView
    }

    override fun isTitleBarImmersive(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
