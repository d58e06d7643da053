/*
 * Decides whether two bones overlap by projecting each bone's tail points onto axes taken from
 * both bones' head points, and comparing the resulting intervals. The constructor runs
 * computeContact once and stores the outcome in found, contact and penetration. computeContact
 * gathers unique normalized axes through collectCorners and loadPoint, and measures each axis with
 * gapBetween. It keeps the axis with the smallest absolute overlap and returns it with its signed
 * depth as a Contact.
 */
package app.collision.mtv;

import java.util.ArrayList;

import app.core.math.geom.Corner;
import app.core.math.geom.Interval;

public class CollisionSolver {
    /**
     * Stays false, with contact null and penetration 0, when any axis shows no overlap.
     */
    public boolean found;
    public Corner contact;
    public float penetration;

    public CollisionSolver(Bone first, Bone second) {
        Contact contactValue = computeContact(first, second);
        if (contactValue == null) {
            found = false;
            return;
        }
        found = true;
        contact = Contact.contactPointOf(contactValue);
        penetration = Contact.depthOf(contactValue);
    }

    public static ArrayList<Corner> collectCorners(Bone boneA, Bone boneB) {
        ArrayList<Corner> result = new ArrayList<>();
        ArrayList<Corner> boneAHeadPoints = boneA.getHeadPoints();
        ArrayList<Corner> boneBHeadPoints = boneB.getHeadPoints();
        int boneAHeadPointsCount = boneAHeadPoints.size();
        int pointsCount = boneAHeadPointsCount + boneBHeadPoints.size();
        // One scratch point is reused for every index, so a copy goes into the list; otherwise the
        // next loadPoint would overwrite it. contains compares by Corner.equals, so axes that
        // become equal after normalization appear only once.
        Corner point = new Corner();
        for (int pointIndex = 0; pointIndex < pointsCount; pointIndex++) {
            loadPoint(point, boneAHeadPoints, boneBHeadPoints, pointIndex);
            if (result.contains(point)) {
                continue;
            }
            result.add(Corner.copyOf(point));
        }
        return result;
    }

    // Copies the point at the given index of both lists taken in sequence, then normalizes it
    public static void loadPoint(Corner point, ArrayList<Corner> firstPoints, ArrayList<Corner> secondPoints, int index) {
        // With three points in the first list, index 4 reads the second list at index 1. An index
        // at or past the combined size throws IndexOutOfBoundsException.
        if (index < firstPoints.size()) {
            point.set(firstPoints.get(index));
        } else {
            point.set(secondPoints.get(index - firstPoints.size()));
        }
        point.normalize();
    }

    // Signed overlap of two projections; 0 when they do not overlap
    public static float gapBetween(Interval leftVertex, Interval rightVertex) {
        float directionFactor = 1;
        // The swap makes leftVertex the interval with the larger max, and directionFactor records
        // it. The result is therefore positive when the first argument reaches further and
        // negative otherwise; equal maxes count as no swap.
        if (leftVertex.getMax() < rightVertex.getMax()) {
            directionFactor = -1;
            Interval temp = rightVertex;
            rightVertex = leftVertex;
            leftVertex = temp;
        }
        // Touching intervals, where the left min equals the right max, also give 0.
        if (!(leftVertex.getMin() < rightVertex.getMax())) {
            return 0;
        }
        // Partial overlap: left [2,5] against right [1,3] gives 3 - 2 = 1, and the same pair
        // passed in reverse order gives -1.
        if (leftVertex.getMin() > rightVertex.getMin()) {
            return directionFactor * (rightVertex.getMax() - leftVertex.getMin());
        }
        // Containment: left [0,10] around right [2,5] gives -8 and 5, and 5 is returned because it
        // has the smaller magnitude.
        float leftContainsRight = directionFactor * (rightVertex.getMin() - leftVertex.getMax());
        float rightContainsLeft = directionFactor * (rightVertex.getMax() - leftVertex.getMin());
        if (Math.abs(leftContainsRight) < Math.abs(rightContainsLeft)) {
            return leftContainsRight;
        }
        return rightContainsLeft;
    }

    // Returns null as soon as one axis shows no overlap
    public static Contact computeContact(Bone first, Bone second) {
        Corner contactPoint = null;
        ArrayList<Corner> collectedCorners = collectCorners(first, second);
        float contactDepth = 0;
        for (Corner point : collectedCorners) {
            Interval firstProjection = point.project(first.getTailPoints());
            Interval secondProjection = point.project(second.getTailPoints());
            float depth = gapBetween(
                    firstProjection,
                    secondProjection
            );
            // gapBetween returns exactly 0 for no overlap, and this threshold also treats overlaps
            // under 0.0001 as none.
            if (Math.abs(depth) < 0.0001f) {
                return null;
            }
            // The first axis is copied, so the kept point does not depend on the list later handed
            // to Corner.releaseAll.
            if (contactPoint == null) {
                contactPoint = Corner.copyOf(point);
                contactDepth = depth;
            } else {
                // Only a strictly smaller magnitude replaces the kept axis, so on ties the
                // earliest axis in collectCorners order wins.
                if (!(Math.abs(depth) < Math.abs(contactDepth))) {
                    continue;
                }
                contactPoint.set(point);
                contactDepth = depth;
            }
        }
        Corner.releaseAll(collectedCorners);
        // With no head points the loop never runs, and a Contact with a null point and depth 0 is
        // returned.
        return new Contact(contactPoint, contactDepth);
    }

    public static class Contact {
        public final Corner contactPoint;
        public final float depth;

        public static float depthOf(Contact c) {
            return c.depth;
        }

        public static Corner contactPointOf(Contact c) {
            return c.contactPoint;
        }

        public Contact(Corner _contactPoint, float _depth) {
            contactPoint = _contactPoint;
            depth = _depth;
        }
    }

    public Corner getContact() {
        // Returns a copy, so callers can change it without altering the stored contact.
        return Corner.copyOf(contact);
    }

    public float getPenetration() {
        return penetration;
    }

    @Override
    public String toString() {
        return String.format(
                "{Mtv:%s, Length:%f}",
                contact == null ? "<null>" : contact.toString(),
                penetration
        );
    }

    public boolean isFound() {
        return found;
    }
}
