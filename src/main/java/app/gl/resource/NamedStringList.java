/*
 * Named list of strings; values stays null until a caller assigns it.
 */
package app.gl.resource;

import java.util.ArrayList;

public class NamedStringList extends NamedObject {

	public static final long VERSION = 1L;

	public ArrayList<String> values;

	public NamedStringList(String name) {
		super(name);
	}
}
