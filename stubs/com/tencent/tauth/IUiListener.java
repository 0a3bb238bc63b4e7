// Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves: the listener that
// receives the answer to a sign-in, share or profile request.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
