/*
 * Holds one mesh's vertex floats together with their count and two bounding corners; the
 * constructor stores the given references in final fields and checks nothing.
 */
package render.mesh;

import java.nio.FloatBuffer;

import app.core.math.geom.Corner;

/**
 * Vertex data built by a mesh; count is the number of vertices.
 */
public final class MeshData {
    public final FloatBuffer data;
    public final int count;
    public final Corner min, max;

    public MeshData(FloatBuffer data, int count, Corner min, Corner max) {
        this.data = data;
        this.count = count;
        this.min = min;
        this.max = max;
    }
}
