/*
 * Checks whether the support point of shapeA, taken from the segment that joins shapeB and shapeA,
 * falls inside the shape of any other agent in the world. Agents in cacheEntry are skipped by
 * identity. isOverlapping runs computeOverlap once and caches the answer. Each candidate must have
 * a child shape and pass three filters in order: a path-length test against that segment, a
 * distance test against the child's radius, and a convex-polygon containment test. The first agent
 * that passes all three ends the scan with true.
 */
package app.collision.mtv;

import java.util.ArrayList;

import app.core.threading.ThreadingGlobals;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import app.core.math.geom.Corner;
import app.core.math.geom.Support;
import app.core.math.geom.Vertex;
import app.core.math.geom.Segment;

public class OverlapTester {
    public static final float CONTACT_TOLERANCE = 0.5f;
    public final Corner shapeA;
    public final Corner shapeB;
    public final SteeringAgent<?, ?>[] cacheEntry;
    public boolean overlapping;
    public boolean resultComputed;

    public OverlapTester(SteeringAgent<?, ?> first,
            SteeringAgent<?, ?> second) {
        // Both agents are passed as the exclusion list, so neither is tested against itself.
        this(getShape(first), getShape(second), first, second);
    }

    public static Corner getShape(
            SteeringAgent<?, ?> agent) {
        Bone child = agent.child;
        return (child != null) ? child.getOrigin() : agent.getVelocity();
    }

    private boolean containsShape(SteeringAgent<?, ?>[] cacheEntry,
            SteeringAgent<?, ?> target) {
        for (SteeringAgent<?, ?> agent : cacheEntry) {
            if (agent == target) return true;
        }
        return false;
    }

    private boolean computeOverlap() {
        final ArrayList<SteeringAgent> agents = new ArrayList<>();
        ThreadingGlobals.world.getContent().collectInto(agents);

        final Segment worldRotation = shapeB.combineWith(shapeA);
        final Support support = new Support(worldRotation);

        final Vertex currentPos = support.getSupport(shapeA);
        // Read before the loop because the loop reuses worldRotation with other endpoints, which
        // changes its distance.
        final float currentDist = worldRotation.getDistance();

        for (final SteeringAgent agent : agents) {
            if (agent.child == null || containsShape(cacheEntry, agent)) continue;

            final Corner origin = agent.child.getOrigin();
            final Corner relShape = origin.relativeTo(shapeA, shapeB);

            worldRotation.setFirst(relShape);
            worldRotation.setSecond(shapeA);
            float distA = worldRotation.getDistance();
            worldRotation.setFirst(shapeB);
            worldRotation.setSecond(relShape);
            float distRel = worldRotation.getDistance();

            Corner.release(relShape);

            // Skip agents that lie off the path between the two shapes.
            if (distRel + distA > CONTACT_TOLERANCE + currentDist) continue;

            final Vertex delta = support.getSupport(origin);
            delta.subtractInPlace(currentPos);
            if (delta.length() > agent.child.getRadius()) continue;

            final ConvexPolygon poly = new ConvexPolygon(agent.child, support);
            boolean contains = poly.isFeasible(currentPos);
            poly.recycle();

            if (contains) {
                // worldRotation is released on both exits, after its last use.
                Segment.release(worldRotation);
                return true;
            }
        }

        Segment.release(worldRotation);
        return false;
    }

    // Computed once, then cached.
    public boolean isOverlapping() {
        if (resultComputed) {
            return overlapping;
        }
        // The flag is set before the computation runs, so if computeOverlap throws, later calls
        // return the default false.
        resultComputed = true;
        return overlapping = computeOverlap();
    }

    public OverlapTester(Corner shapeA,
            Corner shapeB,
            SteeringAgent<?, ?>... cacheEntry) {
        this.shapeA = shapeA;
        this.shapeB = shapeB;
        this.cacheEntry = cacheEntry;
    }
}
