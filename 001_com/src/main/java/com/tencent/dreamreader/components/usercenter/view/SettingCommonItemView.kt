/*
 * Generic settings row filled from a SettingItem. setData wires the row click, then sets the
 * title, subtitle, right text, right icon, bottom line and switch from the item. A null item
 * leaves the row untouched. The title text is compared with string resources to choose special
 * cases: one title gets a different colour, and two titles take their switch state from stored
 * preferences.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.SharePreference.PushPrefs
import com.tencent.dreamreader.components.usercenter.model.SettingItem
import com.tencent.dreamreader.system.Application

class SettingCommonItemView @JvmOverloads constructor(
        context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {

    init {
        View.inflate(context, R.layout.g_, this)
    }

    /**
     * Views are looked up again on every call, so setData can be called again to rebind the row to
     * another item.
     */
    fun setData(item: SettingItem?) {
        item?.run {
            findViewById<RelativeLayout>(ResourceIds.Id.root).setOnClickListener(clickListener)
            setLeftDesc(this)
            setLeftViceDesc(this)
            setRightDesc(this)
            // The right icon follows isVisible and the bottom line follows isEnabled, and neither
            // flag hides the row itself.
            findViewById<ImageView>(ResourceIds.Id.iv_setting_item_right_icon).visibility = if (isVisible) View.VISIBLE else View.GONE
            findViewById<ImageView>(ResourceIds.Id.iv_setting_item_bottom_line).visibility = if (isEnabled) View.VISIBLE else View.GONE
            setSwitch(this)
        }
    }

    private fun setLeftViceDesc(settingItem: SettingItem) {
        findViewById<TextView>(ResourceIds.Id.tv_setting_item_left_vice_desc).text = settingItem.subtitle
    }

    private fun setLeftDesc(settingItem: SettingItem) {
        // A title equal to R.string.c0 gets colour R.color.cw; every other title, including null,
        // is drawn black.
        when (settingItem.title == Application.getInstance().applicationContext.getString(R.string.c0)) {
            true -> findViewById<TextView>(ResourceIds.Id.tv_setting_item_left_desc).setTextColor(ContextCompat.getColor(Application.getInstance().applicationContext, R.color.cw))
            false -> findViewById<TextView>(ResourceIds.Id.tv_setting_item_left_desc).setTextColor(ContextCompat.getColor(Application.getInstance().applicationContext, android.R.color.black))
        }
        findViewById<TextView>(ResourceIds.Id.tv_setting_item_left_desc).text = settingItem.title ?: ""
    }

    private fun setRightDesc(settingItem: SettingItem) {
        // The view is hidden only when rightText is null, so an empty string still leaves an
        // empty, visible view.
        when {
            (settingItem.rightText != null) -> {
                findViewById<TextView>(ResourceIds.Id.tv_setting_item_right_desc).visibility = View.VISIBLE
                findViewById<TextView>(ResourceIds.Id.tv_setting_item_right_desc).text = settingItem.rightText
            }
            else -> findViewById<TextView>(ResourceIds.Id.tv_setting_item_right_desc).visibility = View.GONE
        }
    }

    private fun setSwitch(settingItem: SettingItem) {
        when {
            // isSwitchOn only decides whether the switch is shown; its checked state comes from
            // isHighlighted.
            settingItem.isSwitchOn -> {
                findViewById<SettingSwitchButton>(ResourceIds.Id.sw_settings_item_switch).visibility = View.VISIBLE
                findViewById<SettingSwitchButton>(ResourceIds.Id.sw_settings_item_switch).setOnManualCheckedChangeListener(settingItem.switchListener)
                // This runs before the title checks so that, for the R.string.d0 and R.string.bj
                // titles, the stored PushPrefs or CommonPrefs value overwrites it. For example,
                // isHighlighted true with auto-play off ends up unchecked.
                setSwitchChecked(settingItem.isHighlighted)
                when (true) {
                    (settingItem.title == Application.getInstance().applicationContext.getString(R.string.d0)) -> findViewById<SettingSwitchButton>(ResourceIds.Id.sw_settings_item_switch).isChecked = PushPrefs.isPushSwitchOn()
                    (settingItem.title == Application.getInstance().applicationContext.getString(R.string.bj)) -> findViewById<SettingSwitchButton>(ResourceIds.Id.sw_settings_item_switch).isChecked = CommonPrefs.isAutoPlay()
                    else -> {}
                }
            }
            else -> findViewById<SettingSwitchButton>(ResourceIds.Id.sw_settings_item_switch).visibility = View.GONE
        }
    }

    /**
     * Sets the state directly, without consulting the item or preferences.
     */
    fun setSwitchChecked(isChecked: Boolean) {
        findViewById<SettingSwitchButton>(ResourceIds.Id.sw_settings_item_switch).isChecked = isChecked
    }
}
