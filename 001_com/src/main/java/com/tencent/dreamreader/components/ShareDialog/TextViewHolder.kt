package com.tencent.dreamreader.components.ShareDialog

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * 分享弹窗里的文字按钮
 */
class TextViewHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr)
