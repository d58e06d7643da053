/*
 * Describes a GL buffer in one of two modes set by the constructor chosen: static, identified by a
 * GL handle, or dynamic, carrying a client-side FloatBuffer. Each update method and getData throw
 * IllegalStateException when called in the wrong mode. Corners are stored as new Corner instances
 * built from the arguments, never as the caller's objects.
 */
package app.gl.resource;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.core.threading.ThreadingGlobals;
import scene.BufferUsage;
import app.core.math.geom.Corner;

public class GlBuffer extends NamedObject {

	public int handle;
	public int count;
	public BufferUsage usage;
	public FloatBuffer data;
	public Corner primary, secondary;

	public GlBuffer(String name, int handle, int count, Corner primary, Corner secondary) {
		super(name);
		this.handle = handle;
		this.count = count;
		this.usage = BufferUsage.Static;
		this.data = null;
		this.primary = new Corner(primary);
		this.secondary = new Corner(secondary);
	}

	public void updateStatic(int handle, int count, Corner primary, Corner secondary) {

		// The handle constructor sets Static and no method here reassigns usage, so a buffer built
		// from a FloatBuffer fails this check.
		if (this.usage != BufferUsage.Static)
			throw new IllegalStateException("not right mode");

		this.handle = handle;
		this.count = count;
		// A null corner stays null here, whereas both constructors pass each corner straight to
		// new Corner.
		this.primary = primary == null ? null : new Corner(primary);
		this.secondary = secondary != null ? new Corner(secondary) : null;
	}

	public GlBuffer(String name, FloatBuffer data, int count, Corner primary, Corner secondary) {
		super(name);
		// Dynamic buffers have no GL handle, so 0 is kept and checkHandle skips them.
		this.handle = 0;
		this.count = count;
		this.usage = BufferUsage.Dynamic;
		this.data = data;
		this.primary = new Corner(primary);
		this.secondary = new Corner(secondary);
	}

	public void updateDynamic(FloatBuffer data, int count, Corner primary, Corner secondary) {

		if (this.usage != BufferUsage.Dynamic)
			throw new IllegalStateException("not right mode");

		this.data = data;
		this.count = count;
		this.primary = primary == null ? null : new Corner(primary);
		this.secondary = secondary != null ? new Corner(secondary) : null;
	}

	public int getCount() {
		return count;
	}

	public BufferUsage getUsage() {
		return usage;
	}

	public FloatBuffer getData() {

		if (this.usage != BufferUsage.Dynamic)
			throw new IllegalStateException("not right mode");

		return data;
	}

	public Corner getPrimary() {
		return primary;
	}

	public Corner getSecondary() {
		return secondary;
	}

	// Only static buffers own a GL handle that can be validated
	public void checkHandle() {

		// No check runs before ThreadingGlobals.enabled is set.
		if (ThreadingGlobals.enabled && this.usage == BufferUsage.Static) {

			// glIsBuffer needs a current GL context on the calling thread; a deleted name makes it
			// return false.
			if (!GLES20.glIsBuffer(this.handle))
				throw new IllegalStateException("Buffer handle deprecated");
		}
	}

	public int getHandle() {
		return handle;
	}
}
