// Stand-in for the X5 web view SDK (com.tencent.smtt.sdk.ValueCallback), not taken from a registry: a
// callback for a value the web view delivers later; it is an android.webkit.ValueCallback, so
// android.webkit calls it directly.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
