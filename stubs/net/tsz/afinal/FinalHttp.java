/*
 * Replacement for afinal's FinalHttp (net.tsz.afinal), which no registry serves: downloads a URL
 * into a file over HttpURLConnection, continuing a partial file with a Range request when asked
 * to. Written from its callers here.
 */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {

    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, isResume, callback);
        handler.start();
        return handler;
    }
}
