/*
 * Named record that links a source and target corner with a float weight and with input and output
 * corner lists; final fixes only the references, so list contents stay changeable.
 */
package app.gl.resource;

import java.util.ArrayList;

import app.core.math.geom.Corner;

public class Edge extends NamedObject {

	public final ArrayList<Corner> inputs;

	public final ArrayList<Corner> outputs;

	public final Corner source, target;
	public final float weight;

	public Edge(String name, ArrayList<Corner> inputs, ArrayList<Corner> outputs, Corner source, Corner target,
			float weight) {
		super(name);
		this.inputs = inputs;
		this.outputs = outputs;
		this.source = source;
		this.target = target;
		this.weight = weight;
	}
}
