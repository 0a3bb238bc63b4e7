/*
 * Subclass of AsyncImageViewEx that adds no behaviour; its three constructors pass straight to the
 * parent, so it acts exactly like AsyncImageViewEx.
 */
package com.tencent.news.job.image;

import android.content.Context;
import android.util.AttributeSet;

public class AsyncImageViewStatusEx extends AsyncImageViewEx {
	
	public AsyncImageViewStatusEx(Context context) {
		super(context);
	}

	public AsyncImageViewStatusEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageViewStatusEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
