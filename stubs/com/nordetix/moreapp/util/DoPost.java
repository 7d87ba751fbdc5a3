/*
 * Replacement for the maker's JSON poster (com.nordetix.moreapp.util.DoPost), which no registry
 * serves: posts a JSON body and gives back the answer. Written from its callers in this project.
 */
package com.nordetix.moreapp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DoPost {
    private static final int TIMEOUT = 10000;

    /** Posts json to url; throws when the server can't be reached or answers with an error. */
    public static String doPost(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                answer.write(buffer, 0, len);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
