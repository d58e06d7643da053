/*
 * Subclasses supply build(), and load turns its MeshData into a GlBuffer. Dynamic meshes keep the
 * data in memory with no GL handle. Static ones upload at once on the GL thread, or queue a reload
 * when loaded elsewhere. unload deletes only static handles, queueing the delete off the GL
 * thread.
 */
package render.mesh;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.core.threading.ThreadingGlobals;
import app.gl.resource.GlBuffer;
import scene.BufferUsage;

/**
 * Loads a GlBuffer from the vertex data that build() returns. Static meshes live in a GL buffer,
 * uploaded on the GL thread; dynamic meshes keep their data in memory.
 */
public abstract class Mesh implements ResourceLoader<GlBuffer> {

    public final String name;
    public final BufferUsage usage;

    public Mesh(String name, BufferUsage usage) {
        this.name = name;
        this.usage = usage;
    }

    public abstract MeshData build();

    public static FloatBuffer toFloatBuffer(float[] values) {
        // Four bytes per float in a direct buffer of native order, which GL calls can read; the
        // position is reset so readers start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    private static boolean onGlThread() {
        return ThreadingGlobals.renderer != null && ThreadingGlobals.renderer.isGlThread();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public GlBuffer load() {
        MeshData mesh = build();
        // Dynamic meshes make no GL call in load.
        if (usage == BufferUsage.Dynamic)
            return new GlBuffer(name, mesh.data, mesh.count, mesh.min, mesh.max);

        if (onGlThread())
            return new GlBuffer(name, upload(0, mesh), mesh.count, mesh.min, mesh.max);

        // Off the GL thread the buffer starts without a handle and is uploaded before the next frame.
        final GlBuffer buffer = new GlBuffer(name, 0, mesh.count, mesh.min, mesh.max);
        // Without a renderer nothing is queued, and the buffer keeps handle 0.
        if (ThreadingGlobals.renderer != null) {
            ThreadingGlobals.renderer.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    reload(buffer);
                }
            });
        }
        return buffer;
    }

    private static int upload(int handle, MeshData mesh) {
        // 0 asks for a new handle; any other value is refilled in place.
        if (handle == 0) {
            int[] handles = new int[1];
            GLES20.glGenBuffers(1, handles, 0);
            handle = handles[0];
        }
        ((Buffer) mesh.data).position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, handle);
        // Size in bytes assumes 4-byte elements, as toFloatBuffer makes: 9 floats give 36 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mesh.data.capacity() * 4, mesh.data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return handle;
    }

    // GL thread for static meshes: after a context loss every handle is gone, so a new one is made.
    @Override
    public void reload(GlBuffer buffer) {
        // The data is rebuilt from build() on every reload.
        MeshData mesh = build();
        if (buffer.getUsage() == BufferUsage.Dynamic) {
            buffer.updateDynamic(mesh.data, mesh.count, mesh.min, mesh.max);
            return;
        }
        // Always a fresh handle, which replaces the stored one.
        buffer.updateStatic(upload(0, mesh), mesh.count, mesh.min, mesh.max);
    }

    @Override
    public void unload(GlBuffer buffer) {
        // Dynamic buffers and static ones never uploaded hold no GL handle to delete.
        if (buffer.getUsage() != BufferUsage.Static || buffer.getHandle() == 0) return;
        final int[] handles = {buffer.getHandle()};
        if (onGlThread()) {
            GLES20.glDeleteBuffers(1, handles, 0);
        } else if (ThreadingGlobals.renderer != null) {
            ThreadingGlobals.renderer.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    GLES20.glDeleteBuffers(1, handles, 0);
                }
            });
        }
    }
}
