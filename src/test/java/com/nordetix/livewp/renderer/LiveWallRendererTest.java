/*
 * Exercises the wallpaper renderer and its programs under Robolectric, with GL calls captured by
 * the GLRecorder shadow, so tests assert on recorded draws, 1f uniforms, matrices and bound
 * texture ids rather than pixels. A test either builds a whole LiveWallRenderer for a bundled
 * wallpaper through preview(), or a single program through program(), which has ProgramManager
 * build it from one config file and then sets its matrices. The recorder's lists are static and
 * shared: setUp clears them, and tests that check several programs clear them again between parts
 * so that indexes such as get(0) point at the part under test. Where an assertion depends on
 * elapsed time, AppHost.pass is called between frames or touches.
 */
package com.nordetix.livewp.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nordetix.livewp.AppHost;
import com.nordetix.livewp.GLRecorder;
import com.nordetix.livewp.bean.ParticlesAttr;
import com.nordetix.livewp.bean.ProgramConfig;
import com.nordetix.livewp.control.EffectProgramsControl;
import com.nordetix.livewp.control.TouchProgramsControl;
import com.nordetix.livewp.data.MoveControlData;
import com.nordetix.livewp.manager.ProgramManager;
import com.nordetix.livewp.manager.ProgramType;
import com.nordetix.livewp.manager.WallpaperInfoManager;
import com.nordetix.livewp.program.AlphaChangeProgram;
import com.nordetix.livewp.program.BaseProgram;
import com.nordetix.livewp.program.DrawBitmapProgram;
import com.nordetix.livewp.program.DrawRectProgram;
import com.nordetix.livewp.program.MoveBitmapProgram;
import com.nordetix.livewp.program.MoveControlProgram;
import com.nordetix.livewp.program.MoveGifProgram;
import com.nordetix.livewp.program.ObjControlProgram;
import com.nordetix.livewp.program.ParticleRotateProgram;
import com.nordetix.livewp.program.ParticleShaderProgram;
import com.nordetix.livewp.program.edit.AllScreenParticleProgram;
import com.nordetix.livewp.program.edit.MoveParticleProgram;
import com.nordetix.livewp.program.edit.RipplesProgram;
import com.nordetix.livewp.program.edit.TouchProgram;
import com.nordetix.livewp.utils.GsonUtil;
import com.nordetix.livewp.utils.op.ConfigUtil;
import com.nordetix.livewp.zview.PreviewGLSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLRecorder.class)
public class LiveWallRendererTest {
    /**
     * Expected program class for each ProgramType constant; its key set is also the list of types
     * the bundled wallpapers must cover between them.
     */
    private static final Map<Integer, Class<?>> PROGRAM_OF_TYPE = new HashMap<>();

    static {
        PROGRAM_OF_TYPE.put(ProgramType.DRAWBITMAP_TYPE, DrawBitmapProgram.class);
        PROGRAM_OF_TYPE.put(ProgramType.MOVEBITMAP_TYPE, MoveBitmapProgram.class);
        PROGRAM_OF_TYPE.put(ProgramType.MOVEGIF_TYPE, MoveGifProgram.class);
        PROGRAM_OF_TYPE.put(ProgramType.PARTICLE_TYPE, ParticleShaderProgram.class);
        PROGRAM_OF_TYPE.put(ProgramType.ALLSCREENPARTICLE_TYPE, AllScreenParticleProgram.class);
        PROGRAM_OF_TYPE.put(ProgramType.ALPHACHANGE_TYPE, AlphaChangeProgram.class);
        PROGRAM_OF_TYPE.put(ProgramType.MOVECONTROL_TYPE, MoveControlProgram.class);
        PROGRAM_OF_TYPE.put(ProgramType.OBJCONTROL_TYPE, ObjControlProgram.class);
        PROGRAM_OF_TYPE.put(ProgramType.MOVEPARTICLE_TYPE, MoveParticleProgram.class);
        PROGRAM_OF_TYPE.put(ProgramType.RIPPLES_TYPE, RipplesProgram.class);
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GLRecorder.clear();
    }

    /**
     * Calls the surface callbacks in the order a GL thread would, created then changed, for a 1080
     * by 1920 portrait surface; the GL10 arguments are null, so the renderer must not use them.
     */
    private LiveWallRenderer preview(String name) {
        LiveWallRenderer renderer = new LiveWallRenderer(context, name, false);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        return renderer;
    }

    @SuppressWarnings("unchecked")
    private static List<BaseProgram> programsOf(LiveWallRenderer renderer) throws Exception {
        // Reaches the private program list by reflection, first
        // LiveWallRenderer.effectProgramsControl, then that control's baseProgramList; renaming
        // either field makes this throw NoSuchFieldException.
        Field control = LiveWallRenderer.class.getDeclaredField("effectProgramsControl");
        control.setAccessible(true);
        Field list = EffectProgramsControl.class.getDeclaredField("baseProgramList");
        list.setAccessible(true);
        return (List<BaseProgram>) list.get(control.get(renderer));
    }

    /** Builds one program of the wallpaper's config the way the renderer does, with its matrices set. */
    private BaseProgram program(int type, String wallpaper, String file) throws Exception {
        // The config path is relative to the wallpaper's folder, for example
        // Diamond2/movebitmap.json.
        BaseProgram program = ProgramManager.getProgram(context, type, wallpaper, wallpaper + "/" + file, false);
        // 0.5625 is 1080 / 1920, the same aspect ratio preview() gives a whole renderer.
        program.initMatrix(0.5625f);
        return program;
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Single-pointer event with the current uptime as both down and event time, so programs
        // that space touches by time see it as happening now.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void diamond1DrawsItsBackgroundAndMovingParticles() throws Exception {
        LiveWallRenderer renderer = preview("Diamond1");

        renderer.onDrawFrame(null);
        AppHost.pass(150);
        renderer.onDrawFrame(null);

        // Each frame draws the full-screen background quad, then the particles as points.
        assertEquals(4, GLRecorder.draws.size());
        // Each frame adds two draws, so the first frame fills indexes 0 and 1 and the second
        // frame's background and particles sit at 2 and 3.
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

    @Test
    public void everyBundledWallpaperBuildsTheProgramsItsConfigNames() throws Exception {
        List<Integer> typesSeen = new ArrayList<>();
        // For each bundled wallpaper, parses its config JSON into ProgramConfig and builds a
        // preview renderer from the same name.
        for (WallpaperInfoManager.WallpaperDetail detail : WallpaperInfoManager.getInstance().getWpList()) {
            String name = detail.getWpName();
            ProgramConfig config = (ProgramConfig) GsonUtil.jsonToBean(
                    ConfigUtil.getConfig(context, name, false, false), ProgramConfig.class);
            LiveWallRenderer renderer = preview(name);
            renderer.onDrawFrame(null);
            renderer.onDrawFrame(null);

            List<BaseProgram> programs = programsOf(renderer);
            // The built list must match the config entry for entry: the same count, and at each
            // index the class mapped from that entry's programType.
            assertEquals(name, config.getProgramConfigList().size(), programs.size());
            for (int i = 0; i < programs.size(); i++) {
                int type = config.getProgramConfigList().get(i).getProgramType();
                // A type missing from PROGRAM_OF_TYPE maps to null, which never equals a class, so
                // an unmapped type fails here.
                assertEquals(name + " #" + i, PROGRAM_OF_TYPE.get(type), programs.get(i).getClass());
                typesSeen.add(type);
            }
        }
        // Between them the wallpapers must use every mapped type, so each program class is built
        // at least once.
        assertTrue(typesSeen.containsAll(PROGRAM_OF_TYPE.keySet()));
        // The most recent triangle strip is expected to be a 4-vertex background quad, as in the
        // Diamond1 test.
        assertTrue("the backgrounds were drawn", GLRecorder.lastCount(GLES20.GL_TRIANGLE_STRIP) == 4);
    }

    @Test
    public void movingAndAnimatedTypesAdvanceBetweenFrames() throws Exception {
        // Three standalone programs, each checked on what changes between draws: the moving
        // bitmap's matrix, the gif's bound texture and the alpha uniform.
        BaseProgram moveBitmap = program(ProgramType.MOVEBITMAP_TYPE, "Diamond2", "movebitmap.json");
        moveBitmap.drawFrame();
        // Matrices are recorded as strings, so assertNotEquals compares their contents rather than
        // array identity.
        String firstMatrix = GLRecorder.matrices.get(0);
        moveBitmap.drawFrame();
        assertNotEquals("the bitmap moved", firstMatrix, GLRecorder.matrices.get(GLRecorder.matrices.size() - 1));

        GLRecorder.clear();
        BaseProgram gif = program(ProgramType.MOVEGIF_TYPE, "Diamond3", "movegif.json");
        List<Integer> frames = new ArrayList<>();
        // Four draws 110 ms apart, keeping the texture bound by each; at least two distinct ids
        // mean the gif stepped through frames.
        for (int i = 0; i < 4; i++) {
            gif.drawFrame();
            frames.add(GLRecorder.textures.get(GLRecorder.textures.size() - 1));
            AppHost.pass(110);
        }
        assertTrue("the gif shows several frames " + frames, frames.stream().distinct().count() >= 2);

        GLRecorder.clear();
        BaseProgram alpha = program(ProgramType.ALPHACHANGE_TYPE, "Diamond5", "alphachange.json");
        alpha.drawFrame();
        alpha.drawFrame();
        // Indexes 0 and 1 are the first and second draw's alpha only if each draw sets exactly one
        // 1f uniform.
        assertNotEquals("the alpha changed", GLRecorder.uniform1f.get(0), GLRecorder.uniform1f.get(1));
    }

    @Test
    public void particleTypesSpawnParticles() throws Exception {
        // Types are stored as text so they fit the String[] rows, and are parsed back with
        // Integer.parseInt.
        for (String[] entry : new String[][]{{"3", "Diamond10", "particle.json"},
                {"6", "Diamond4", "allscreenparticle.json"}}) {
            GLRecorder.clear();
            BaseProgram particles = program(Integer.parseInt(entry[0]), entry[1], entry[2]);
            particles.drawFrame();
            AppHost.pass(120);
            particles.drawFrame();
            // Only the last points draw counts, the one made after the 120 ms pause.
            assertTrue(entry[1] + " spawned particles", GLRecorder.lastCount(GLES20.GL_POINTS) > 0);
        }
    }

    @Test
    public void controlTypesSendObjectsAcrossTheScreen() throws Exception {
        BaseProgram moveControl = program(ProgramType.MOVECONTROL_TYPE, "Diamond6", "movecontrol.json");
        BaseProgram objControl = program(ProgramType.OBJCONTROL_TYPE, "Diamond7", "objcontrol.json");
        moveControl.drawFrame();
        objControl.drawFrame();
        // Both control programs are built and drawn before any time passes, and neither draws on
        // that first frame.
        assertTrue("nothing sent yet", GLRecorder.draws.isEmpty());

        AppHost.pass(2100);
        moveControl.drawFrame();
        // The list was empty before, so index 0 is the move-control program's draw.
        assertEquals(GLES20.GL_TRIANGLE_STRIP, GLRecorder.draws.get(0)[0]);
        // The square base takes two triangles, so 4 + 2 = 6 triangles of 3 vertices each give the
        // 18 counted below.
        objControl.drawFrame();
        // The pyramid from Diamond7/pyramid.obj: four sides and a square base, as triangles.
        assertEquals(18, GLRecorder.lastCount(GLES20.GL_TRIANGLES));
    }

    @Test
    public void touchTypesReactToTouchesThroughTheRenderer() throws Exception {
        LiveWallRenderer sparkles = preview("Diamond8");
        sparkles.onDrawFrame(null);
        assertEquals("no touch, no sparkles", 0, GLRecorder.lastCount(GLES20.GL_POINTS));
        // A batch comes at most once per 20 ms (onetimes), counted from the program's start.
        AppHost.pass(30);
        // With 30 ms passed before each, the down and the move each land past the 20 ms spacing
        // and add a batch, while the up at the same instant as the move adds none: 2 batches of 3
        // give 6 points.
        sparkles.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        AppHost.pass(30);
        sparkles.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 260));
        sparkles.onTouchEvent(touch(MotionEvent.ACTION_UP, 150, 260));
        sparkles.onDrawFrame(null);
        assertEquals("two batches of three sparkles", 6, GLRecorder.lastCount(GLES20.GL_POINTS));

        // The ripple program hands its shader (time, wavex, wavey, isStartWave, waveRate): the wave
        // starts on a touch, follows the finger, and dies out 1.2 s after it lifts.
        LiveWallRenderer ripples = preview("Diamond9");
        // The down starts the wave at the centre of the 1080 by 1920 surface; the move then
        // changes what the shader receives.
        ripples.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 540, 960));
        ripples.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 235));
        // Cleared after the touches so this frame's uniforms start at index 0, in the order the
        // comment above lists.
        GLRecorder.clear();
        ripples.onDrawFrame(null);
        assertEquals(0.5f, GLRecorder.uniform1f.get(1), 0.01f);
        assertEquals(0.5f, GLRecorder.uniform1f.get(2), 0.01f);
        assertEquals(1f, GLRecorder.uniform1f.get(3), 0f);
        ripples.onTouchEvent(touch(MotionEvent.ACTION_UP, 160, 235));
        // 1.3 s is past the 1.2 s the wave outlives the lift, so isStartWave must be back to 0.
        AppHost.pass(1300);
        GLRecorder.clear();
        ripples.onDrawFrame(null);
        assertEquals(0f, GLRecorder.uniform1f.get(3), 0f);
        assertTrue("the rings tighten as the wave dies", GLRecorder.uniform1f.get(4) > 55f);
    }

    @Test
    public void particleSettingsWithASmallerCountStartTheParticlesOver() throws Exception {
        // Each particle program is drawn in two rounds; after each draw initParticlesData is
        // called again with maxCount 1, so the second round draws from re-initialised data.
        for (Object[] entry : new Object[][]{{ProgramType.PARTICLE_TYPE, "Diamond10", "particle.json"},
                {ProgramType.ALLSCREENPARTICLE_TYPE, "Diamond4", "allscreenparticle.json"},
                {ProgramType.MOVEPARTICLE_TYPE, "Diamond8", "moveparticle.json"}}) {
            BaseProgram particles = program((Integer) entry[0], (String) entry[1], (String) entry[2]);
            for (int round = 0; round < 2; round++) {
                AppHost.pass(120);
                // Touch-driven particles appear only on a touch, so one is sent each round.
                if (particles instanceof TouchProgram) {
                    ((TouchProgram) particles).onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
                }
                GLRecorder.clear();
                particles.drawFrame();
                assertTrue(entry[1] + " spawned particles", GLRecorder.lastCount(GLES20.GL_POINTS) > 0);
                // The same settings applied again, with room for one particle.
                Field field = particles.getClass().getDeclaredField("pdAttr");
                field.setAccessible(true);
                ParticlesAttr.ParticlesDataAttr settings = (ParticlesAttr.ParticlesDataAttr) field.get(particles);
                // The program's own settings object is changed in place and handed back, so only
                // maxCount differs.
                settings.setMaxCount(1);
                particles.getClass().getMethod("initParticlesData", ParticlesAttr.ParticlesDataAttr.class).invoke(particles, settings);
            }
            // The last draw is round two's, made after the first re-initialisation with maxCount
            // 1; the call at the end of round two is never drawn.
            assertEquals(entry[1] + "", 1, GLRecorder.lastCount(GLES20.GL_POINTS));
        }
    }

    @Test
    public void programsAndThePreviewSurfaceTakeWhatTheyAreLastGiven() throws Exception {
        DrawRectProgram rect = new DrawRectProgram(context);
        rect.updateVertex(new RectF(100, 100, 300, 300));
        // The rect spans (100, 100) to (300, 300), so a touch at (150, 150) falls inside.
        assertTrue(rect.checkRect(touch(MotionEvent.ACTION_DOWN, 150, 150)));

        ParticleRotateProgram rotate = new ParticleRotateProgram(context);
        rotate.initParticleSystem();
        rotate.initMatrix(0.5625f);
        rotate.setTextureId(7);
        rotate.drawFrame();
        // The bound texture must be the id set last, 7 here.
        assertEquals(7, (int) GLRecorder.textures.get(GLRecorder.textures.size() - 1));

        // A cleared control hands touches to the touch effect added after the clear.
        TouchProgramsControl control = new TouchProgramsControl();
        // This program is dropped by clearProgram; the touch after the clear must reach only the
        // program added after it.
        BaseProgram cleared = program(ProgramType.MOVEPARTICLE_TYPE, "Diamond8", "moveparticle.json");
        control.addAloneProgram(TouchProgramsControl.ProgramCacheType.TOUCHEFFECTTYPE, cleared);
        AppHost.pass(30);
        control.onTouch(touch(MotionEvent.ACTION_DOWN, 100, 200));
        control.clearProgram();
        BaseProgram added = program(ProgramType.MOVEPARTICLE_TYPE, "Diamond8", "moveparticle.json");
        control.addAloneProgram(TouchProgramsControl.ProgramCacheType.TOUCHEFFECTTYPE, added);
        // 30 ms after the added program is built keeps its touch past the 20 ms batch spacing.
        AppHost.pass(30);
        control.onTouch(touch(MotionEvent.ACTION_DOWN, 100, 200));
        GLRecorder.clear();
        added.drawFrame();
        // One down touch gives one batch of 3 points.
        assertEquals(3, GLRecorder.lastCount(GLES20.GL_POINTS));

        // A preview surface whose GL thread was released takes its wallpaper again.
        PreviewGLSurfaceView surface = new PreviewGLSurfaceView(context);
        surface.initData("Diamond1", false);
        // No assertion follows: the test passes if initData runs again after onSurfaceDestory
        // without throwing.
        surface.onSurfaceDestory();
        surface.initData("Diamond1", false);
    }

    @Test
    public void swayingRunsOnPastAFullTurnAndTwoFingersRotate() throws Exception {
        MoveControlData move = new MoveControlData(context, 100, 100, 0);
        move.initTranslateX(100, 5);
        move.initTranslateY(100, 5);
        move.initRotate(30, 0, 0.05f, MoveControlData.Rotatetype.ROTATETYPE_SHAKE);
        // 0.05 rad a step, so 8000 steps pass 360 rad; no step moves by more than 100 * 0.05.
        float[] last = null;
        // Successive values may differ by at most 5.1, the 5 per step from the comment above plus
        // slack; a larger jump over 8000 steps would mean the sway did not run on smoothly.
        for (int i = 0; i < 8000; i++) {
            float[] now = {move.getTranslateX(), move.getTranslateY(), move.getRotateAngle(1)};
            for (int j = 0; last != null && j < now.length; j++) {
                assertEquals("value " + j + " at step " + i, last[j], now[j], 5.1f);
            }
            last = now;
        }

        MoveParticleProgram sparkles = (MoveParticleProgram) program(ProgramType.MOVEPARTICLE_TYPE, "Diamond8", "moveparticle.json");
        String before = Arrays.toString(sparkles.getFinalMatrix());
        // Two pointers, ids 0 (the default) and 1, at (100, 100) and (300, 300), sent as one
        // two-finger move.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 100;
        at[1].x = 300;
        at[1].y = 300;
        long now = SystemClock.uptimeMillis();
        // After the coordinates come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        sparkles.onRotate(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The matrix is compared as text; any change counts as the rotation having taken effect.
        assertNotEquals(before, Arrays.toString(sparkles.getFinalMatrix()));
    }
}
