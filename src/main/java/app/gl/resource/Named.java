/*
 * Contract for serializable objects that expose a name.
 */
package app.gl.resource;

import java.io.Serializable;

public interface Named extends Serializable {

	String getName();
}
