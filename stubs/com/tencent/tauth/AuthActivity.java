// Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves: the SDK's own
// sign-in screen. The stand-in never starts it; the app only tests for it on its activity stack.
package com.tencent.tauth;

import android.app.Activity;

public class AuthActivity extends Activity {
}
