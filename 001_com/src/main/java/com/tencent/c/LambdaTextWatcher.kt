/*
 * Adapts TextWatcher to optional lambdas, passing each callback's arguments unchanged to the
 * stored lambda and doing nothing while it is null. Only the on-change lambda has a setter.
 */
package com.tencent.c

import android.text.Editable
import android.text.TextWatcher

internal class LambdaTextWatcher : TextWatcher {
    private var beforeTextChangedListener: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var onTextChangedListener: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var afterTextChangedListener: ((Editable?) -> Unit)? = null

    override fun afterTextChanged(s: Editable?) {
        afterTextChangedListener?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChangedListener?.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChangedListener?.invoke(s, start, before, count)
    }

    /**
     * This replaces any earlier lambda, which receives the text, start, before (characters
     * replaced) and count (new characters) in that order.
     */
    fun setOnTextChangedListener(listener: ((CharSequence?, Int, Int, Int) -> Unit)) {
        this.onTextChangedListener = listener
    }

}
