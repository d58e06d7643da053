package app.resource.loader;

import app.core.math.geom.Corner;
import render.mesh.Mesh;
import render.mesh.MeshData;
import scene.BufferUsage;

/**
 * Mesh from a fixed vertex array of (x, y, u, v) entries, three vertices per triangle.
 */
public class QuadMeshLoader extends Mesh {

    public final float[] vertices;
    public final int triangles;

    public QuadMeshLoader(String name, float[] vertices, int triangles, BufferUsage usage) {
        super(name, usage);
        this.vertices = vertices;
        this.triangles = triangles;
    }

    @Override
    public MeshData build() {
        Corner min = new Corner(), max = new Corner();
        int stride = vertices.length / (triangles * 3);
        min.setXYZ(vertices[0], vertices[1], 0);
        max.setXYZ(vertices[0], vertices[1], 0);
        for (int i = 0; i < vertices.length; i += stride) {
            min.setXYZ(Math.min(min.getX(), vertices[i]), Math.min(min.getY(), vertices[i + 1]), 0);
            max.setXYZ(Math.max(max.getX(), vertices[i]), Math.max(max.getY(), vertices[i + 1]), 0);
        }
        return new MeshData(toFloatBuffer(vertices), triangles * 3, min, max);
    }
}
