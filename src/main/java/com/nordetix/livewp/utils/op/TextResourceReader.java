/*
 * Reads a raw resource, decoded as UTF-8, into one String. A missing resource or a read error
 * becomes an unchecked exception that carries the resource id.
 */
package com.nordetix.livewp.utils.op;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TextResourceReader {

    public static String readTextFileFromResource(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(resourceId), "UTF-8"));
            try {
                String nextLine;
                while ((nextLine = reader.readLine()) != null) {
                    // readLine drops line endings, so each line gets '\n' back; CRLF input comes
                    // out as LF, and the result ends with a newline unless the resource is empty.
                    body.append(nextLine).append('\n');
                }
            } finally {
                // Closing in finally releases the resource stream even when a read throws.
                reader.close();
            }
        } catch (IOException | Resources.NotFoundException e) {
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        }
        return body.toString();
    }
}
