/*
 * Supplies the fixed string pieces of an article page for a WebView: a head with charset, viewport
 * and stylesheet link, a body filled from caller values, and a closing script. Joined in head,
 * body, script order they form one document, because getHead opens the html element and
 * buildScript closes it. Every value is inserted verbatim, so callers pass ready HTML fragments or
 * plain tokens.
 */
package com.tencent.dreamreader.components.webview.htmltemplate;

import com.tencent.dreamreader.system.SystemConfig;

public class HtmlTemplates {

	
	public static final String getHead() {
		StringBuilder headSb = new StringBuilder(256);
		headSb.append("<!DOCTYPE HTML>\n")
				.append("<html>\n")
				.append("<head>\n")
				.append("<meta charset=\"utf-8\">\n")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n")
				.append("<meta content=\"telephone=no\" name=\"format-detection\">\n")
				.append("<meta name=\"format-detection\" content=\"email=no\">\n")
				.append("<title>网页标题</title>\n")
				.append("<link href=\"").append("http://css.example/css/")
				.append("newscont.css?news_update_css=true")
				.append("\" type=\"text/css\" rel=\"stylesheet\">\n")
				.append("<style type=\"text/css\">")
				.append(".text, p {text-align:justify;}")
				.append("</style>\n").append("</head>");
		return headSb.toString();
	}
	
	public static String buildBody(String webViewWidth,String webViewHeight,
			String fontSize, String nightModeClass,String titleString,String copyrightString,String textReplace,String tips){
		return "<body data-webview-width=\"" + webViewWidth +
                 "\" data-webview-height=\"" + webViewHeight + "\" style=\"font-size:" + fontSize + "em\" class=\"" +
                 nightModeClass + "\">\n<div id=\"content\" class=\"main\">\n" +
                 titleString +
                 "\t" + textReplace +
                 "\n</div>\n" + copyrightString +
                 "<div class=\"bottom top-space " + nightModeClass + "\">\n\t" + tips + "\n</div>\n</body>";
	}


	
	
	/**
	 * Delegates to the SystemConfig singleton on each call, with nothing cached here.
	 */
	public static String getDeviceInfo() {
		return SystemConfig.getInstance().getDeviceInfo();
	}
	
	
    /**
     * Each argument lands inside a single-quoted JS string, so passing 1 gives isWifi = '1'. The
     * inline code sets page-wide globals and, after a 10 ms timeout, inserts ./js/news.js
     * asynchronously before the first script tag. That path resolves against the page's base URL.
     * onScriptLoad is read when loadScript runs, so it has to be a global by then.
     */
    public static String buildScript(String currentIsWifi,String currentNewsId,String hasImgSize){
    	
    	return "<script language=\"JavaScript\" type=\"text/javascript\">\n"
    	+"var isTextMode = '0';\n"
    	+"var isDefaultTheme = '1';\n"
    	+"var isWifi = '"+currentIsWifi+"';\n"
    	+"var currentNewsId = '"+currentNewsId+"';\n"
        +"var preLoadImageCount = '"+hasImgSize+"';\n"
        +"var preLoadImageLoadedCount = 0;\n"
    	+"var isScriptLoaded = false;\n"
    	+"function loadScript() {\n"
		+"var ga = document.createElement('script');\n"
	    +"ga.type = 'text/javascript';\n"
		+"ga.async = true;\n"
		+"ga.src = './js/news.js';\n"
		+"ga.onload = onScriptLoad;\n"
		+"var s = document.getElementsByTagName('script')[0];\n"
		+"s.parentNode.insertBefore(ga, s);\n"
		+"};"
    	+"setTimeout(loadScript, 10);"
    	+"</script>\n"
    	+"</html>";
    }
}
