/*
 * Replacement for afinal's AjaxCallBack (net.tsz.afinal), which no registry serves: the callbacks
 * of a FinalHttp request, all called on the app's main thread. Written from its callers here.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count: the whole size in bytes (-1 when the server does not say), current: bytes so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
