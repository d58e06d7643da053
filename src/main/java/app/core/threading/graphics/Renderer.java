/*
 * GL-thread frame renderer. Other threads queue renderers and runnables under locks; each frame
 * first runs the runnables, applies removals and then additions, and builds the view-projection
 * matrix from the bound camera buffer. It then draws by layer in three passes (opaque with depth
 * writes, blended with depth test but no writes, UI with no depth test), detaches finished
 * renderers and, every SWEEP_FRAMES frames, asks the asset loader to release resources. The
 * constructor publishes its render context through ThreadingGlobals.
 */
package app.core.threading.graphics;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.core.threading.ThreadingGlobals;
import app.render.RenderContext;
import app.render.link.SlotLinkA;
import app.render.link.SlotLinkB;
import app.render.shader.ShaderCache;
import app.render.widget.DoubleBuffer;

/**
 * Frame renderer of the GL surface. Renderers and runnables are queued from any thread and applied
 * at the start of the next frame on the GL thread.
 */
public class Renderer implements GLSurfaceView.Renderer {
    // Opaque layers first, then blended ones, then the UI.
    public static final int[] OPAQUE_LAYERS = {0, 1, 4};
    public static final int[] BLENDED_LAYERS = {2, 6};
    public static final int[] UI_LAYERS = {3, 5};
    /**
     * For example, at 60 frames a second, 600 frames means releaseAll runs about every ten
     * seconds.
     */
    public static final int SWEEP_FRAMES = 600;

    public final RenderContext context = new RenderContext();
    public final List<app.render.Renderer> renderers = new ArrayList<>();
    /**
     * added and removed are both guarded by the added lock, so add and remove always see them
     * together.
     */
    private final List<app.render.Renderer> added = new ArrayList<>();
    private final List<app.render.Renderer> removed = new ArrayList<>();
    private final List<Runnable> runnables = new ArrayList<>();
    /**
     * projection changes only when the surface changes, while view is rebuilt every frame from
     * slot B.
     */
    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    /**
     * Slot value used for context.slot until slot A is bound.
     */
    private final SlotLinkA.SlotValueA defaultSlot = new SlotLinkA.SlotValueA();

    /**
     * Volatile, so a buffer bound from another thread is seen by the next frame.
     */
    private volatile DoubleBuffer<SlotLinkA.SlotValueA> slotA;
    private volatile DoubleBuffer<SlotLinkB.SlotValueB> slotB;
    private volatile Thread glThread;
    private boolean surfaceCreated;
    private long frames;

    public Renderer() {
        ThreadingGlobals.renderContext = context;
        Matrix.setIdentityM(projection, 0);
    }

    public void bindSlotA(DoubleBuffer<SlotLinkA.SlotValueA> buffer) {
        slotA = buffer;
    }

    public void bindSlotB(DoubleBuffer<SlotLinkB.SlotValueB> buffer) {
        slotB = buffer;
    }

    public void add(app.render.Renderer r) {
        synchronized (added) {
            // Re-adding cancels a pending removal, so the last call before the frame wins.
            removed.remove(r);
            added.add(r);
        }
    }

    public void remove(app.render.Renderer r) {
        synchronized (added) {
            // A renderer added and removed before the next frame never attaches.
            if (!added.remove(r)) removed.add(r);
        }
    }

    public void runOnGlThread(Runnable r) {
        synchronized (runnables) {
            runnables.add(r);
        }
    }

    public boolean isGlThread() {
        // False until onSurfaceCreated has run on the GL thread.
        return glThread == Thread.currentThread();
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        glThread = Thread.currentThread();
        ShaderCache.init();
        // A new context lost every GL object, so live resources load again.
        if (surfaceCreated && ThreadingGlobals.assetsLoader != null)
            ThreadingGlobals.assetsLoader.reset();
        surfaceCreated = true;
        ThreadingGlobals.enabled = true;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Math.max keeps a zero height from dividing by zero; for example, 1920 by 1080 gives an
        // aspect of about 1.78.
        Matrix.perspectiveM(projection, 0, 45f, (float) width / Math.max(height, 1), 1f, 1000f);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        applyQueued();
        updateCamera();

        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
        drawLayers(OPAQUE_LAYERS);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Blended layers test against the opaque depth but do not write it, so overlapping
        // transparent surfaces do not hide each other.
        GLES20.glDepthMask(false);
        drawLayers(BLENDED_LAYERS);

        // UI layers draw over everything, whatever the depth.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        drawLayers(UI_LAYERS);
        // glDepthMask also gates glClear of the depth buffer, so depth writes are turned back on
        // here for the next frame's clear to reset depth.
        GLES20.glDepthMask(true);

        // Walking backwards keeps indices valid while removing; onDetach runs once the renderer is
        // out of the list.
        for (int i = renderers.size() - 1; i >= 0; i--) {
            app.render.Renderer r = renderers.get(i);
            if (r.isFinished()) {
                renderers.remove(i);
                r.onDetach();
            }
        }

        // Pre-increment means the first sweep comes at frame 600, not at frame 0.
        if (++frames % SWEEP_FRAMES == 0 && ThreadingGlobals.assetsLoader != null)
            ThreadingGlobals.assetsLoader.releaseAll();
    }

    private void applyQueued() {
        List<Runnable> run;
        synchronized (runnables) {
            run = new ArrayList<>(runnables);
            runnables.clear();
        }
        // Runnables run outside the lock, so one may queue more runnables or renderers without
        // deadlock; these are handled next frame.
        for (Runnable r : run) r.run();

        synchronized (added) {
            for (app.render.Renderer r : removed) {
                // Only renderers that were attached get onDetach; an unknown one is ignored.
                if (renderers.remove(r)) r.onDetach();
            }
            removed.clear();
            for (app.render.Renderer r : added) {
                // The contains check keeps a renderer attached once even if it is added twice.
                if (!renderers.contains(r)) {
                    r.onAttach();
                    renderers.add(r);
                }
            }
            added.clear();
        }
    }

    // Slot B is the camera (eye at start, looking at end, z up); slot A the light/eye point.
    private void updateCamera() {
        DoubleBuffer<SlotLinkA.SlotValueA> a = slotA;
        // Reassigned each frame, so draw calls see the latest published slot value.
        context.slot = a != null ? a.get() : defaultSlot;

        DoubleBuffer<SlotLinkB.SlotValueB> b = slotB;
        if (b == null) {
            // Without a camera the combined matrix is plain identity, with no projection applied.
            Matrix.setIdentityM(context.viewMatrix, 0);
            return;
        }
        SlotLinkB.SlotValueB camera = b.get();
        Matrix.setLookAtM(view, 0,
                camera.start.getX(), camera.start.getY(), camera.start.getZ(),
                camera.end.getX(), camera.end.getY(), camera.end.getZ(),
                0f, 0f, 1f);
        // context.viewMatrix holds projection times view, so renderers receive the combined
        // matrix.
        Matrix.multiplyMM(context.viewMatrix, 0, projection, 0, view, 0);
    }

    private void drawLayers(int[] layers) {
        for (int layer : layers) {
            // The shader is chosen per layer, so a renderer's layer type decides which shader it
            // draws with.
            ShaderCache.select(layer);
            for (app.render.Renderer r : renderers) {
                // Every renderer is scanned once per layer, so the cost grows with renderers times
                // layers.
                if (r.getLayerType() == layer && r.isVisible()) r.draw(context);
            }
        }
    }
}
