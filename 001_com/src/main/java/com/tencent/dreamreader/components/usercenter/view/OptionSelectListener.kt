/*
 * Callback that receives the position constant of the dialog option that was tapped, such as
 * OPTION_FIRST.
 */
package com.tencent.dreamreader.components.usercenter.view

/**
 * 选项点击回调
 */
interface OptionSelectListener {


    fun onOptionSelected(option: Int)
}
