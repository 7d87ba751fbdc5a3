/*
 * Keeps the one Application instance in a static field from onCreate on, so other code can reach
 * it through getApplication. It also starts the Fresco image pipeline before any screen loads an
 * image.
 */
package com.nordetix.livewp;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class MyApplication extends Application {
    private static MyApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // The image pipeline runs on Java code alone (no native libraries are shipped).
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true).build());
    }

    public static MyApplication getApplication() {
        return application;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier gives 0 when no
     * such resource exists, and the height is then 0 too.
     */
    public int getStatebarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
