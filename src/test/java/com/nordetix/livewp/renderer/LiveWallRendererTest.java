package com.nordetix.livewp.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import com.nordetix.livewp.GLRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLRecorder.class)
public class LiveWallRendererTest {

    @Before
    public void setUp() {
        GLRecorder.clear();
    }

    @Test
    public void diamond1DrawsItsBackgroundAndMovingParticles() throws Exception {
        LiveWallRenderer renderer = new LiveWallRenderer(RuntimeEnvironment.getApplication(), "Diamond1", false);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);

        renderer.onDrawFrame(null);
        Thread.sleep(150);
        renderer.onDrawFrame(null);

        // Each frame draws the full-screen background quad, then the particles as points.
        assertEquals(4, GLRecorder.draws.size());
        int[] background = GLRecorder.draws.get(2);
        int[] particles = GLRecorder.draws.get(3);
        assertEquals(GLES20.GL_TRIANGLE_STRIP, background[0]);
        assertEquals(4, background[1]);
        assertEquals(GLES20.GL_POINTS, particles[0]);
        assertTrue("particles were spawned", particles[1] > 0);
        // The particle program's clock (u_Time) advances between frames, so the particles move.
        float firstTime = GLRecorder.uniform1f.get(0);
        float secondTime = GLRecorder.uniform1f.get(GLRecorder.uniform1f.size() - 1);
        assertTrue(secondTime - firstTime >= 0.1f);
    }
}
