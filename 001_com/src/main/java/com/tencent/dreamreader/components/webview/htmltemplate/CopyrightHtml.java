package com.tencent.dreamreader.components.webview.htmltemplate;

import android.text.TextUtils;

public class CopyrightHtml {
	
	public static void appendCopyright(String source,String description,StringBuilder sb) {
        // A null builder makes the call a silent no-op.
        if (null == sb) {
            return;
        }

        // An empty or null description falls back to a fixed default label.
        String copyright = TextUtils.isEmpty(description) ? "© 版权声明" : description;

        sb.append("<div class=\"copyright\">");
        sb.append("<div class=\"copyright-content\">");
        sb.append(copyright).append(" · ").append(source);
        sb.append("</div></div>");
    }

}
