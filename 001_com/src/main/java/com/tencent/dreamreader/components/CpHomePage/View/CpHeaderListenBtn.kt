/*
 * Follow button for the creator homepage header; it keeps all ListenBtn behaviour and only
 * supplies its own layout resource to inflate.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.MyMessage.Message.View.ListenBtn

class CpHeaderListenBtn : ListenBtn {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun getLayoutId(): Int {
        return R.layout.cp_header_listen_btn_layout
    }
}
