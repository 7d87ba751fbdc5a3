package com.nordetix.livewp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import contentserver.ContentServer;

/**
 * What Robolectric needs to host the app as a device would: the servers' stand-in running, the
 * launcher's start, a window that counts as shown, and time for the background work to land.
 */
public final class AppHost {

    /**
     * Static helpers only.
     */
    private AppHost() {
    }

    /**
     * Starts the content server and the launcher activity that the manifest names, with its launch
     * intent and the permissions the manifest asks for granted, then runs the services it started.
     */
    public static ActivityController<? extends Activity> launch() throws Exception {
        ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission that the manifest requests, so permission checks pass as if the
        // user had allowed them.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is loaded by the name the manifest gives, so this follows whichever
        // activity the manifest marks.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        // Services that the activity started are only recorded until this runs them.
        runStartedServices();
        showWindow(controller.get());
        return controller;
    }

    /** Robolectric only records startService: creates and starts each recorded service, as Android would. */
    public static void runStartedServices() throws Exception {
        Intent started;
        // Loops until the queue is empty, so services that a started service starts also run.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // Robolectric's startCommand takes the flags (here 0) and the start id (here 1).
            Robolectric.buildService(service, started).create().startCommand(0, 1);
        }
    }

    /**
     * Robolectric leaves a new window's app visibility off, so its views count as hidden and
     * Fresco submits no image request; the window manager would turn it on.
     */
    public static void showWindow(Activity activity) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Gives the image requests submitted after the window turns visible time to land.
        settle(200);
    }

    /**
     * The renderer of a GL surface that a screen added, started as its GL thread would start it
     * (Robolectric runs no GL thread): surface created, then sized.
     */
    public static GLSurfaceView.Renderer startRenderer(GLSurfaceView view) throws Exception {
        // mRenderer is a private field of GLSurfaceView; getDeclaredField throws if the platform
        // class lacks it.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
        // GL10 and EGLConfig are passed as null, so a renderer that reads either would fail here.
        // 1080x1920 stands for a portrait phone screen.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        return renderer;
    }

    /**
     * Lets time pass for code that reads System.nanoTime or currentTimeMillis: Robolectric's clock,
     * which moves only when told, and the JVM's, which moves while this thread sleeps.
     */
    public static void pass(long millis) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

    /**
     * Waits, without running the main looper, until the server has had count requests to a path
     * that ends with pathEnd, and a while more for the app's worker to take the answer.
     */
    public static void awaitRequests(ContentServer server, String pathEnd, int count) throws Exception {
        // Polls at most 100 times, 50 ms apart (about 5 s), then carries on without failing; the
        // caller's own assertions catch a shortfall.
        for (int i = 0; i < 100 && server.recorded(pathEnd).length < count; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
    }

    /** Runs the main looper for about millis, letting pool threads and the server answer. */
    public static void settle(long millis) {
        // The loop runs on wall-clock time. Each pass moves the looper's clock 20 ms and sleeps 20
        // ms, so settle(500) makes at most about 25 passes. As a do-while, it makes at least one
        // pass even for 0.
        long end = System.currentTimeMillis() + millis;
        do {
            // The looper's clock moves on too, so animations such as Fresco's fade-in finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever is now due without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
