/*
 * Builds a static point cloud of PARTICLE_COUNT random particles. For each particle, a point is
 * placed on the +Z axis at a random distance and rotated by the fixed angle about a random axis. A
 * single reused Corner is used for every particle, and its coordinates are written into one float
 * array. The mesh name includes the angle, so meshes with different angles get different names.
 */
package render.mesh;

import android.opengl.Matrix;

import app.core.math.geom.Corner;
import scene.BufferUsage;

import java.util.Random;

/**
 * Contains only particles
 */
public class RandomSphereMesh extends Mesh {

    public static final int PARTICLE_COUNT = 10000;
    public static final int COMPONENTS = 12;

    public Random random;
    public float angle;
    public float[] rotation;

    public RandomSphereMesh(float angle) {
        super(String.format("Random_sphere_particles_%f", angle), BufferUsage.Static);
        this.angle = angle;
    }

    private Corner randomizePoint( Corner sphere) {
        // The distance from the origin is nextFloat() * 0.8 + 0.2, which lies in [0.2, 1.0).
        sphere.setXYZ(0, 0, random.nextFloat() * 0.8f + 0.2f);
        // Each axis component lies in [-0.5, 0.5), and Android's setRotateM takes the angle in
        // degrees.
        Matrix.setRotateM(rotation, 0, angle, random.nextFloat() - 0.5f, random.nextFloat() - 0.5f, random.nextFloat() - 0.5f);
        Matrix.multiplyMV(sphere.toArray(), 0, rotation, 0, sphere.toArray(), 0);
        return sphere;
    }

    private void writeVertex(float[] data, int index, Corner sphere) {
        // Coordinates are packed three floats per index, so index 2 fills slots 6 to 8.
        int offset = index * 3;
        data[offset + 0] = sphere.x();
        data[offset + 1] = sphere.y();
        data[offset + 2] = sphere.z();
    }

    @Override
    public MeshData build() {
        // random and rotation are created here because randomizePoint dereferences them, so it can
        // run only after build has started.
        random = new Random();
        rotation = new float[16];
        // buffers
        Corner sphere = new Corner();
        float[] data = new float[PARTICLE_COUNT * COMPONENTS];
        // fill mesh buffer
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            Corner vertex = randomizePoint(sphere);
            writeVertex(data, i, vertex);
        }
        return new MeshData(toFloatBuffer(data), PARTICLE_COUNT, new Corner(), new Corner());
    }
}
