// Stand-in for the QQ open SDK: login callbacks (the stand-in only calls onError).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
