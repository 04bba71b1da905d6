// Stand-in for Agora RTM: the outcome of an RTM call (the stand-in only calls onFailure).
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
