/*
 * Follow button that draws each of three states from overridable getters: not followed, followed
 * and mutual. For each state the getters supply the background, icon, label text and text size.
 * Subclasses change the look by overriding getters only. An empty text hides the label, and an
 * icon id of 0 hides the icon. The show methods replace AnchorListenBtn's versions completely and
 * never call super. The not-followed state always makes the button visible, while both followed
 * states hide it when shouldHide returns true.
 */
package com.tencent.dreamreader.common.View.listen.anchor

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds

open class BaseListenButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AnchorListenBtn(context, attrs, defStyle) {

    /**
     * 已关注未相互关注的背景
     */
    open fun getListenedBackgroundId(): Int {
        return R.drawable.aj
    }


    /**
     * 已关注未相互关注的Icon
     */
    open fun getListenedResourceId(): Int {
        return R.drawable.jf
    }


    /**
     * 已关注未相互关注的文字
     */
    open fun getListenedText(): String {
        return "已关注"
    }

    /**
     * 已关注未相互关注的文字大小
     */
    open fun getListenedTextSize(): Float {
        // All text sizes are in dip, because the show methods apply them with
        // TypedValue.COMPLEX_UNIT_DIP.
        return 12f
    }

    /**
     * 已相互关注的背景
     */
    open fun getMutualListenedBackgroundId(): Int {
        return R.drawable.aj
    }

    /**
     * 已相互关注的Icon
     */
    open fun getMutualListenedResourceId(): Int {
        return R.drawable.jg
    }

    /**
     * 已相互关注的文字
     */
    open fun getMutualListenedText(): String {
        return "相互关注"
    }

    /**
     * 已相互关注的文字大小
     */
    open fun getMutualListenedTextSize(): Float {
        return 10f
    }

    /**
     * 未关注背景
     */
    open fun getUnListenedBackgroundId(): Int {
        return R.drawable.al
    }


    /**
     * 未关注Icon
     */
    open fun getUnListenedResourceId(): Int {
        return R.drawable.jh
    }

    /**
     * 未关注文字
     */
    open fun getUnListenedText():String {
        return "关注"
    }

    /**
     * 未关注文字大小
     */
    open fun getUnListenedTextSize():Float {
        return 13f
    }

    /**
     * 已关注或相互关注时是否隐藏按钮
     */
    open fun shouldHide() = false

    /**
     * Without super, AnchorListenBtn's label-hidden, icon-shown layout is never applied here, so
     * every view setting in this state comes from the getters.
     */
    override fun showFollow() {
        // 更新未关注状态文字
        if (getUnListenedText().isEmpty()) {
            (findViewById<TextView>(ViewIds.listenText)).let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
        } else {
            (findViewById<TextView>(ViewIds.listenText)).let {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            // Text and size are set only while the label is shown, so a hidden label keeps
            // whatever text it last had.
            findViewById<TextView>(ViewIds.listenText).text = getUnListenedText()
            findViewById<TextView>(ViewIds.listenText).setTextSize(TypedValue.COMPLEX_UNIT_DIP, getUnListenedTextSize())
        }

        // 未关注状态，更新文字右边icon
        if (getUnListenedResourceId() != 0) {
            (findViewById<ImageView>(ViewIds.listenIcon)).let {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            // The icon drawable goes in as the ImageView's background, not its image source.
            findViewById<ImageView>(ViewIds.listenIcon).setBackgroundResource(getUnListenedResourceId())
        } else {
            (findViewById<ImageView>(ViewIds.listenIcon)).let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
        }

        // 更新背景
        setBackgroundResource(getUnListenedBackgroundId())

        // Only this state makes the button visible again, which undoes a shouldHide hide left from
        // a followed state.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    }

    /**
     * Same steps as showFollow, using the listened getters. The end never makes the button visible
     * and only hides it when shouldHide is true.
     */
    override fun showFollowed() {
        // 更新已关注状态文字
        if (getListenedText().isEmpty()) {
            (findViewById<TextView>(ViewIds.listenText)).let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
        } else {
            (findViewById<TextView>(ViewIds.listenText)).let {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            findViewById<TextView>(ViewIds.listenText).text = getListenedText()
            findViewById<TextView>(ViewIds.listenText).setTextSize(TypedValue.COMPLEX_UNIT_DIP, getListenedTextSize())
        }

        // 已关注未相互关注状态，更新文字右边icon
        if (getListenedResourceId() != 0) {
            (findViewById<ImageView>(ViewIds.listenIcon)).let {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            // Like the other states, the icon is set as the background, so subclasses supplying
            // icons should expect it to stretch to the view's size.
            findViewById<ImageView>(ViewIds.listenIcon).setBackgroundResource(getListenedResourceId())
        } else {
            (findViewById<ImageView>(ViewIds.listenIcon)).let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
        }

        // 更新背景
        setBackgroundResource(getListenedBackgroundId())

        // Once hidden here, the button stays GONE until showFollow runs or other code shows it.
        if (shouldHide() && visibility != View.GONE) {
            visibility = View.GONE
        }
    }

    /**
     * Mirrors showFollowed, using the mutual getters.
     */
    override fun showMutualFollow() {
        // 更新已相互关注状态文字
        if (getMutualListenedText().isEmpty()) {
            (findViewById<TextView>(ViewIds.listenText)).let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
        } else {
            (findViewById<TextView>(ViewIds.listenText)).let {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            findViewById<TextView>(ViewIds.listenText).text = getMutualListenedText()
            findViewById<TextView>(ViewIds.listenText).setTextSize(TypedValue.COMPLEX_UNIT_DIP, getMutualListenedTextSize())
        }

        // 已相互关注状态，更新文字右边icon
        if (getMutualListenedResourceId() != 0) {
            (findViewById<ImageView>(ViewIds.listenIcon)).let {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            findViewById<ImageView>(ViewIds.listenIcon).setBackgroundResource(getMutualListenedResourceId())
        } else {
            (findViewById<ImageView>(ViewIds.listenIcon)).let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
        }

        // 更新背景
        setBackgroundResource(getMutualListenedBackgroundId())

        // Same hide rule as showFollowed.
        if (shouldHide() && visibility != View.GONE) {
            visibility = View.GONE
        }
    }
}
