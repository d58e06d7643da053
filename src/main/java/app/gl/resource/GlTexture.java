package app.gl.resource;

import android.opengl.GLES20;

import app.core.threading.ThreadingGlobals;

public class GlTexture extends NamedObject {

	public int handle;

	public GlTexture(String name, int handle) {
		super(name);
		this.handle = handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	public int getHandle() {
		return this.handle;
	}

	/**
	 * Throws if the handle no longer names a GL texture; does nothing until
	 * ThreadingGlobals.enabled is set.
	 */
	public void checkHandle() {

		if (!ThreadingGlobals.enabled)
			return;

		if (!GLES20.glIsTexture(this.handle))
			throw new IllegalStateException("Texture handle deprecated");
	}
}
