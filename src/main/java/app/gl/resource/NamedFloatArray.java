/*
 * Pairs a name, held by the base class, and a label with a float array, both exposed through
 * getters.
 */
package app.gl.resource;

public class NamedFloatArray extends NamedObject {

	public static final long VERSION = 1L;

	public String label;
	public float[] values;

	public NamedFloatArray(String name, String label, float[] values) {
		super(name);
		this.label = label;
		// Keeps the caller's array, not a copy, so later edits are shared.
		this.values = values;
	}

	public String getLabel() {
		return label;
	}

	public float[] getValues() {
		return values;
	}
}
