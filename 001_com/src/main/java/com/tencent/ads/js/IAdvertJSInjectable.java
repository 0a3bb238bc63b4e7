/*
 * Declares one callback that hands over a JavaScript string for injection.
 */
package com.tencent.ads.js;

public interface IAdvertJSInjectable {
	void injectJavaScript(String javaScript);
}
