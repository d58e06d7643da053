package render.mesh;

import app.core.math.geom.Corner;
import scene.BufferUsage;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * A strip of two triangles between each pair of consecutive points; the buffer usage is dynamic.
 */
public class PathMesh extends Mesh {

    // points in space
    public ArrayList<Corner> points;

    public PathMesh(ArrayList<Corner> points) {
        // The name comes from the points at construction and does not follow later edits to the
        // list.
        super(String.format("Hash: %d", hashOf(points)), BufferUsage.Dynamic);
        this.points = points;
    }

    /** calculate path hash based on all points in the path */
    public static int hashOf(ArrayList<Corner> points) {
        // calculate hash
        int hash = 0;
        for (Corner point : points) {
            // Multiply-then-xor makes the hash depend on point order; an empty list hashes to 0.
            hash *= 397;
            hash ^= point.hashCode();
        }
        return hash;
    }

    public static void addSegment(float[] data, int segment, Corner src, Corner dst) {
        // calculate
        Corner diff = dst.subtract(src);
        diff.normalize();
        diff.negate();
        diff.scale(0.25f);
        // A quarter turn about Z puts the offset across the path, so the strip has a width.
        diff.setXYZ(-diff.getY(), diff.getX(), 0);

        Corner srcMin = src.subtract(diff);
        Corner srcMax = src.plus(diff);
        Corner dstMin = dst.subtract(diff);
        Corner dstMax = dst.plus(diff);

        // Each segment takes 18 floats: two triangles, three vertices each, three components per
        // vertex.
        int offset = segment * 18;
        // 0-th triangle
        data[offset + 0] =  srcMin.x();
        data[offset + 1] =  srcMin.y();
        data[offset + 2] =  srcMin.z();

        data[offset + 3] =  srcMax.x();
        data[offset + 4] =  srcMax.y();
        data[offset + 5] =  srcMax.z();

        data[offset + 6] =  dstMax.x();
        data[offset + 7] =  dstMax.y();
        data[offset + 8] =  dstMax.z();

        // 1-st triangle
        data[offset +  9] =  srcMin.x();
        data[offset + 10] =  srcMin.y();
        data[offset + 11] =  srcMin.z();

        data[offset + 12] =  dstMax.x();
        data[offset + 13] =  dstMax.y();
        data[offset + 14] =  dstMax.z();

        data[offset + 15] =  dstMin.x();
        data[offset + 16] =  dstMin.y();
        data[offset + 17] =  dstMin.z();

        // recycle
        Corner.release(diff);
        Corner.release(srcMin);
        Corner.release(srcMax);
        Corner.release(dstMin);
        Corner.release(dstMax);
    }

    @Override
    public MeshData build() {
        // (points - 1) segments, * 6 points of rectangle to draw, * 3 to store 3D point
        float [] data = new float [(points.size() - 1) * 6 * 3];
        // run through
        for (int i = 1; i < points.size(); i++) {
            addSegment(data, i - 1, points.get(i - 1), points.get(i));
        }
        // create buffer
        FloatBuffer buffer = toFloatBuffer(data);
        // Six vertices per segment; the bounds are left at zero.
        return new MeshData(buffer, (points.size() - 1) * 6, Corner.ZERO, Corner.ZERO);
    }
}
