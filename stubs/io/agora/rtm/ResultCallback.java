// Stand-in for Agora RTM's operation result callback (a messaging service, not served here); only the members the app implements.
package io.agora.rtm;

/** Told the outcome of one messaging operation. */
public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
