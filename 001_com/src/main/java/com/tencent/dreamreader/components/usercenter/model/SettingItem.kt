/*
 * Holds the display state and listeners for one row of a settings list; every parameter has a
 * default, so callers name only what a row needs.
 */
package com.tencent.dreamreader.components.usercenter.model

import android.view.View
import com.tencent.dreamreader.components.usercenter.view.SettingSwitchButton

/**
 * rightText is the only mutable field, so it can change after the item is built.
 */
class SettingItem constructor(val title: String? = null,
                              val subtitle: String? = null,
                              val clickListener: View.OnClickListener? = null,
                              var rightText: String? = null,
                              val isVisible: Boolean = true,
                              val isEnabled: Boolean = true,
                              val isSwitchOn: Boolean = false,
                              val switchListener: SettingSwitchButton.OnSwitchListener? = null,
                              val type: Int = 0,
                              val isHighlighted: Boolean = false)
