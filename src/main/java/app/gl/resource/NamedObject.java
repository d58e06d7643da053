/*
 * Base class that keeps a public, mutable name and returns it from getName.
 */
package app.gl.resource;

public abstract class NamedObject implements Named {

	public static final long VERSION = 1L;
	public String name;

	public NamedObject(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
