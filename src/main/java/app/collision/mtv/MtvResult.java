/*
 * Runs a separating-axis test on two polygons given as ordered vertex lists, using the edge
 * normals of both as candidate axes. The constructor calls search, which returns null once an axis
 * separates the shapes and otherwise keeps the axis with the smallest absolute gap. found records
 * which case happened, and length keeps the magnitude of that gap. advance maps a combined edge
 * index onto one hull, and computeEdgeNormal turns that edge into a unit normal.
 */
package app.collision.mtv;

import java.util.ArrayList;

import app.core.math.geom.Vertex;
import app.core.math.geom.Interval;

public class MtvResult {
    public Vertex point;
    public float length;
    public boolean found;

    public MtvResult(ArrayList<Vertex> group1, ArrayList<Vertex> group2) {
        final Separation result = search(group1, group2);
        // Two empty lists give zero edges, so search returns a Separation with a null point and
        // zero length and found is still true; toString allows for that null point.
        found = result != null;
        if (found) {
            point = Separation.getPoint(result);
            length = Math.abs(Separation.getLength(result));
        }
    }

    /**
     * Indices below group1.size() pick group1 edges and the rest are shifted down, so with 4 and 3
     * vertices index 5 becomes edge 1 of group2.
     */
    public static void advance(Vertex dir, ArrayList<Vertex> group1, ArrayList<Vertex> group2, int index) {
        if (index < group1.size()) {
            computeEdgeNormal(dir, group1, index);
        } else {
            computeEdgeNormal(dir, group2, index - group1.size());
        }
    }

    /**
     * Uses group2.max - group1.min when that is positive, else group1.max - group2.min; for [0,4]
     * and [3,6] it returns 6 - 0 = 6.
     */
    public static float gap(Interval group1, Interval group2) {
        if (group2.getMax() - group1.getMin() > 0) {
            return group2.getMax() - group1.getMin();
        } else {
            return group1.getMax() - group2.getMin();
        }
    }

    // Tests every edge normal of both hulls; returns null as soon as an axis separates them.
    public static Separation search(ArrayList<Vertex> group1, ArrayList<Vertex> group2) {
        final Vertex temp = Vertex.obtain();
        final int count = group1.size() + group2.size();

        Vertex bestDir = null;
        float minimumLength = 0.0f;

        for (int edgeIndex = 0; edgeIndex < count; edgeIndex++) {

            advance(temp, group1, group2, edgeIndex);
            final Interval interval1 = temp.project(group1);
            final Interval interval2 = temp.project(group2);

            if (interval1.getMax() < interval2.getMin() || interval2.getMax() < interval1.getMin()) {
                return null;
            }

            if (bestDir == null) {
                // temp is overwritten on every pass, so the first axis is copied out and later
                // winners are written into that copy with set.
                bestDir = Vertex.copyOf(temp);
                minimumLength = gap(interval1, interval2);
            } else {
                final float length = gap(interval1, interval2);
                if (Math.abs(length) < Math.abs(minimumLength)) {
                    bestDir.set(temp);
                    minimumLength = length;
                }
            }
        }

        return new Separation(bestDir, minimumLength);
    }

    public static void computeEdgeNormal(Vertex dir, ArrayList<Vertex> hull, int edgeIndex) {

        final Vertex edgeStart = hull.get(edgeIndex);
        // The last vertex wraps to index 0 so the closing edge of the polygon is also tested.
        final Vertex edgeEnd = hull.get(((edgeIndex + 1) == hull.size()) ? 0 : edgeIndex + 1);

        final Vertex edge = edgeEnd.subtract(edgeStart);

        // Rotates the edge a quarter turn to (-y, x): an edge of (2, 0) becomes (0, 2), normalized
        // to (0, 1).
        dir.setX(-edge.getY());
        dir.setY(edge.getX());
        dir.normalize();
    }

    public boolean isFound() {
        return found;
    }

    public Vertex getPoint() {
        return Vertex.copyOf(point);
    }

    public float getLength() {
        return length;
    }

    @Override
    public String toString() {
        return String.format("{Mtv:%s, Length:%f}", point == null ? "<null>" : point.toString(), length);
    }

    public static class Separation {
        public final Vertex point;
        public final float length;

        public Separation(Vertex point, float length) {
            this.point = point;
            this.length = length;
        }

        public static float getLength(Separation separation) {
            return separation.length;
        }

        public static Vertex getPoint(Separation separation) {
            return separation.point;
        }
    }
}
