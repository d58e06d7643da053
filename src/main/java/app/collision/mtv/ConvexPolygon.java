/*
 * Models a convex polygon for distance and containment tests. Its points come from a PointSource,
 * either a fixed list or a convex hull built from the corner points of a shape, and are loaded
 * into neighbors on first use. getCentroid and getMaxSpan cache their results, and propagate and
 * scale move the points in a way that keeps the cached centroid valid. isCloserThan runs a cheap
 * circle check with the centroid and span before the exact edge distance in minDistanceTo, and
 * isFeasible tests containment by projecting onto each edge normal. Scratch Vertex objects come
 * from a pool through obtain and are handed back with release.
 */
package app.collision.mtv;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.config.Config;
import app.config.Meld;
import app.cards.table.model.Tile;
import app.core.math.geom.Corner;
import app.core.math.geom.Interval;
import app.core.math.geom.Support;
import app.core.math.geom.Vertex;
import app.game.rule.DrawAllEffect;

/**
 * Points load lazily from source on first use. centroid and maxSpan are cached after they are
 * first computed.
 */
public class ConvexPolygon {

	
	public final PointSource source;
	
	/**
	 * Null until first loaded from source. Each method that reads it loads it first, either
	 * directly or through getCentroid.
	 */
	public ArrayList<Vertex> neighbors;
	/**
	 * Set on the first getCentroid call and never cleared. Points changed other than through
	 * propagate or scale leave it stale.
	 */
	public Vertex centroid;
	public float maxSpan;
	
	public DrawAllEffect matrix;
	public Tile sampler;
	public BindableSettings stats;
	public BindableConfig bounds;
	
	public ConvexPolygon(ArrayList<Vertex> neighbors) {
		// -1 marks maxSpan as not yet computed.
		this.source = new FixedPointSource(neighbors);
		this.maxSpan = -1f;
	}
	
	/**
	 * The hull is not built here but on first use of the points.
	 */
	public ConvexPolygon(Bone bone, Support support) {
		this.source = new HullBuilder(bone, support);
		this.maxSpan = -1f;
	}
	
	private Tile setSampler(Tile sampler) {
		return this.sampler = sampler;
	}
	
	private BindableSettings setStats(BindableSettings stats) {
		return this.stats = stats;
	}
	
	private BindableConfig setBounds(BindableConfig bounds) {
		return this.bounds = bounds;
	}
	
	private DrawAllEffect setMatrix(DrawAllEffect matrix) {
		return this.matrix = matrix;
	}
	
	public void propagate(Vertex delta) {
		// Loading the centroid first also fills neighbors, and moving both together keeps the
		// cached centroid in step.
		Vertex centroid = getCentroid();
		centroid.add(delta);
		
		for (Vertex point : neighbors) {
			point.add(delta);
		}
	}
	
	/**
	 * Loads the points on the first call; later calls return the same list, so a hull is built
	 * only once per polygon.
	 */
	public ArrayList<Vertex> getNeighbors() {
		if (neighbors == null) {
			this.neighbors = source.get();
		}
		return neighbors;
	}
	
	public Vertex getCentroid() {
		// polygon centroid from the signed area of consecutive edges
		
		if (centroid != null) {
			return centroid;
		}
		if (neighbors == null) {
			this.neighbors = source.get();
		}

		float sumX = 0f;
		float sumY = 0f;
		float area = 0;

		int n = neighbors.size();

		for(int i = 0; i < n; i++) {
			// The last edge wraps from the final point back to the first.
			int i2 = (i + 1) == n ? 0 : i + 1;

	        Vertex a = neighbors.get(i);
			Vertex b = neighbors.get(i2);
			
			float x0 = a.getX() + b.getX();
			float y0 = a.getY() + b.getY();
			// area0 is the cross product of a and b, which is twice the signed area of the
			// triangle they form with the origin.
			float area0 = (a.getX() * b.getY()) - (b.getX() * a.getY());
			
			sumX += x0 * area0;
			sumY += y0 * area0;
			
			area += area0;
		}

		area /= 2;
		// Area now holds 3 times the summed cross products, which equals 6A. For the unit square
		// (0,0),(1,0),(1,1),(0,1) the crosses sum to 2, area becomes 6, sumX is 3 and the centroid
		// X is 0.5. The orientation sign cancels out. With zero area the float division gives NaN
		// or infinity rather than throwing.
		area *= 6f;
		
		sumX /= area;
		sumY /= area;

		// Storing the result lets later calls skip the loop.
		this.centroid = Vertex.fromArray(new float[] { sumX, sumY });
		return centroid;
	}	
	
	public float getMaxSpan() {
		// Only a positive value counts as cached, so -1 and a span of 0 are both recomputed on
		// every call.
		if (this.maxSpan > 0) {
			return maxSpan;
		}
		if (neighbors == null) {
			this.neighbors = source.get();
		}
				
		// temp is a pooled scratch vector, reused for every point and handed back once the loop
		// ends.
		Vertex temp = Vertex.obtain();
				
		Vertex centroid = getCentroid();
		for (Vertex neighbor : neighbors) {
			temp.set(neighbor);
			temp.subtractInPlace(centroid);
			
			float distance = temp.length();
			// Because only a positive value is treated as cached, maxSpan is -1 or 0 on entry here
			// and the first positive distance replaces it. The result is the largest distance from
			// the centroid to any point.
			if (maxSpan < distance) {
				maxSpan = distance;
			}
		}
		Vertex.release(temp);
		
		return maxSpan;
	}
	
	/**
	 * Circle test: target counts as near when its distance from the centroid is less than the span
	 * plus buffer.
	 */
	private boolean isNear(Vertex target, float buffer) {
		Vertex centroid = getCentroid();
		float max = getMaxSpan();
		
		Vertex offset = target.subtract(centroid);
		float length = offset.length();
		// The vector from subtract is released as soon as its length is read.
		Vertex.release(offset);
		return length < max + buffer;
	}
	
	/**
	 * The same test as isNear with no buffer: target lies strictly inside the circle around all
	 * the points.
	 */
	private boolean isWithinSpan(Vertex target) {
		Vertex centroid = getCentroid();
		float max = getMaxSpan();
		
		Vertex offset = target.subtract(centroid);
		float length = offset.length();
		Vertex.release(offset);
		return length < max;
	}
	
	/**
	 * True only when target lies within maxSpan plus requested of the centroid and the nearest
	 * polygon distance is below requested.
	 */
	public boolean isCloserThan(Vertex target, float requested) {
		if (!isNear(target, requested)) {
			return false;
		}
		// This is only reached inside the enlarged circle, so the exact distance is computed only
		// for nearby targets. With requested at 2, a target 1.5 from the polygon passes and one at
		// exactly 2 does not.
		float found = minDistanceTo(target);
		
		return requested > found;
	}

	public boolean isFeasible(Vertex target) {
		if (setMatrix(new DrawAllEffect()).canApply(null, null) |
				setSampler(new Tile(null, 2)).getValue() > 0 |
				Config.Preset.BA.getCount() > Integer.MIN_VALUE |
				!TextUtils.equals(Meld.ModeKind.SELF.name(), "aa") |
				setStats(new BindableSettings()).isEnabled() |
				setBounds(new BindableConfig()).getEntries().size() > Integer.MIN_VALUE && !isWithinSpan(target)) {
			return false;
		}
		
		if (neighbors == null) {
			this.neighbors = source.get();
		}
		// The shared normal is released on both the early return and the normal exit.
		int n = neighbors.size();
		Vertex normal = Vertex.obtain();
		// Separating-axis test: target is inside only if its projection on every edge normal falls
		// within the projection of all the points. The first axis that fails ends the test.
		for (int i = 0; i < n; i++) {
			updateEdge(normal, neighbors, i);

			Interval projection = normal.project(neighbors);
			float projectionValue = target.dot(normal);
			
			// Values on the boundary count as inside, because only a value strictly beyond the
			// range fails.
			if (projection.getMax() < projectionValue || projection.getMin() > projectionValue) {
				Vertex.release(normal);
				return false;
			}
		}
		Vertex.release(normal);		
		return true;
	}
	
	/**
	 * Returns the smaller of the nearest corner distance and the nearest perpendicular distance to
	 * any edge.
	 */
	public float minDistanceTo(Vertex point) {
		if (neighbors == null) {
			this.neighbors = source.get();
		}
		
		// With no points the result stays Float.MAX_VALUE.
		float smallest = Float.MAX_VALUE;
		
		Vertex temp = Vertex.obtain();
		try {
			for (Vertex neighbor : neighbors) {
				temp.set(point);
				temp.subtractInPlace(neighbor);
				
				float length = temp.length();
				if (length < smallest) {
					smallest = length;
				}
			}
		} finally {
			Vertex.release(temp);
		}
	
		int n = neighbors.size();
		Vertex normal = Vertex.obtain();
		Vertex projection = Vertex.obtain();
		Vertex diff = Vertex.obtain();
		try {
			for (int i = 0; i < n; i++) {
				Vertex a = neighbors.get(i);
				Vertex b = neighbors.get((i + 1) == n ? 0 : i + 1);
				
				// closest point of the edge a-b to the given point
				projection.set(point);
				projection.closestPointOnSegment(a, b);
				
				normal.set(b);
				normal.subtractInPlace(a);
				normal.normalize(); 
				
				float projectionA = normal.dot(a);
				float projectionB = normal.dot(b);
				float projectionPoint = normal.dot(projection);

				// normal runs from a to b, so projectionA is not above projectionB and the range
				// is ordered.
				if (projectionPoint < projectionA || projectionPoint > projectionB) {
					// A skipped edge is still covered by the corner distances found in the first
					// loop.
					continue;
				}
				
				diff.set(projection);
				diff.subtractInPlace(point);
				float length = diff.length();
				
				if (length < smallest) {
					smallest = length;
				}			
			}
		} finally {
			Vertex.release(normal);
			Vertex.release(projection);
			Vertex.release(diff);
		}
		
		return smallest;
	}
	
	public static void updateEdge(Vertex result, ArrayList<Vertex> points, int index) {
		// result becomes the normalized perpendicular of the edge starting at index
		
		Vertex a = points.get(index);
		// The last index wraps around to point 0.
		Vertex b = points.get((index + 1) == points.size() ? 0 : index + 1);
		
		Vertex edge = b.subtract(a); 
		
		// Rotating the edge by 90 degrees turns (3,4) into (-4,3), which normalizes to (-0.8,0.6).
		result.setX(-edge.getY());
		result.setY(edge.getX());
		result.normalize();
	}
	
	/**
	 * After recycle the neighbor points belong to the pool while neighbors still refers to them,
	 * so this polygon must not use them again.
	 */
	public void recycle() {
		if (neighbors != null) {
			// Only the neighbor points go back to the pool. The centroid is not released.
			Vertex.releaseAll(neighbors);
		}
	}
	
	public void scale(float amount) {
		// scale every point relative to the centroid

		Vertex centroid = getCentroid();
		
		// Scaling about the centroid leaves the centroid where it is, so the cached centroid stays
		// valid. neighbors is already loaded by getCentroid.
		for (Vertex neighbor : neighbors) {
			neighbor.subtractInPlace(centroid);
			neighbor.scale(amount);
			neighbor.add(centroid);
		}		
	}
	
	/**
	 * Supplies the polygon's points once, on first use.
	 */
	public interface PointSource {
		ArrayList<Vertex> get();
	}
	
	/**
	 * Builds the point list as the convex hull of the corners that a Support projects from a Bone.
	 */
	public static class HullBuilder implements PointSource {
		
		public final Bone shape;
		public final Support pointSource;
		
		public HullBuilder(Bone shape, Support pointSource) {
			this.shape = shape;
			this.pointSource = pointSource;
		}

		/**
		 * Picks the smallest X, with ties going to the larger Y. Two points equal in both throw.
		 * For (1,2),(0,5),(0,3) the result is 1. An empty list gives 0.
		 */
		public static int findLowestIndex(ArrayList<Vertex> points) {
			int size = points.size();
			
			Vertex result = null;
			int lowest = 0;
			for (int i = 0; i < size; i++) {
				Vertex actual = points.get(i);
				
				if (result != null) {
					int compare = Float.compare(actual.getX(), result.getX());
					if (compare < 0) {
						result = actual;
						lowest = i;
					}
					
					if (compare != 0) {
						continue;
					}
					
					compare = Float.compare(actual.getY(), result.getY());
					if (compare == 0) {
						throw new IllegalArgumentException("projection has the same points");
					}
					
					if (compare > 0) {
						result = actual;
						lowest = i;
					}
					
					continue;
				}
				// The first point only seeds the comparison, and lowest stays at 0 for it.
				result = actual;
			}
			return lowest;
		}

		/**
		 * Projects each tail corner of shape through pointSource into one reused vertex and keeps
		 * the distinct results in corner order.
		 */
		public static ArrayList<Vertex> collectPoints(Bone shape, Support pointSource) {
			Vertex vertex = Vertex.obtain();
			ArrayList<Vertex> result = new ArrayList<Vertex>();
			for (Corner corner : shape.getTailPoints()) {
				pointSource.collect(vertex, corner);
				// Repeated corners are skipped here, so findLowestIndex does not throw for them.
				// Each kept point comes from Vertex.copy because vertex is refilled for every
				// corner.
				if (result.contains(vertex)) {
					continue;
				}
				Vertex point = Vertex.copyOf(vertex);
				result.add(point);
			}
			Vertex.release(vertex);
			
			return result;
		}

		// convex hull: points sorted by angle around the lowest one, concave turns dropped
		public static ArrayList<Vertex> buildHull(Bone shape, Support pointSource) {
			ArrayList<Vertex> points = collectPoints(shape, pointSource);
			
			ArrayList<Vertex> hull = new ArrayList<Vertex>(points.size());
			// With exactly 2 points the loop below never runs and the hull is just those two.
			if (points.size() < 2) {
				throw new IllegalStateException("projection size less than 2");
			}
			
			int lowestIndex = findLowestIndex(points);

			// start is taken out before sorting so it is never compared against itself.
			Vertex start = points.remove(lowestIndex);
			hull.add(start);
			
			// Sorting by angle around start gives the order in which the hull walk visits the
			// points.
			Collections.sort(points, new AngleComparator(start));
			
			// The first sorted point always joins the hull, so the turn test always has two hull
			// points to look back on.
			Vertex first = points.remove(0);
			hull.add(first);

			// one holds the direction of the last hull edge and two the direction from the hull's
			// end to the incoming point; both are pooled scratch vectors.
			Vertex one = Vertex.obtain();
			Vertex two = Vertex.obtain();
			for (Vertex point : points) {
				Vertex end = hull.get(hull.size() - 1);
				Vertex alt = hull.get(hull.size() - 2);
				
				one.set(end);
				one.subtractInPlace(alt);
				two.set(point);
				two.subtractInPlace(end);
						
				float angle = one.angleTo(two);
				// A turn of 180 up to 360 degrees at end drops end before point is added. Only one
				// point is dropped per step.
				if (angle >= 180f && angle < 360f) {
					hull.remove(hull.size() - 1);
				}
				hull.add(point);
			}
			Vertex.release(one);
			Vertex.release(two);
		
			return hull;
		}
			
		@Override
		public ArrayList<Vertex> get() {
			return buildHull(shape, pointSource);
		}
		
		/**
		 * Orders points by their angle around origin, measured from the X axis.
		 */
		public static class AngleComparator implements Comparator<Vertex> {
			public Vertex a;
			public Vertex b;
			public Vertex origin;
			
			public AngleComparator(Vertex origin) {
				this.origin = origin;
				this.a = Vertex.obtain();
				this.b = Vertex.obtain();
			}

			@Override
			public int compare(Vertex left, Vertex right) {
				// a and b are shared scratch vectors, so one comparator must not serve two sorts
				// at once.
				a.set(left);
				a.subtractInPlace(origin);
				b.set(right);
				b.subtractInPlace(origin);
				
				float first = Vertex.X_AXIS.angleTo(a);
				float second = Vertex.X_AXIS.angleTo(b);
				
				// Shifting angles above 90 by -360 turns, for example, 300 into -60, so points
				// below start sort before points above it and the order runs from -90 to 90
				// without a jump at 0.
				if (first > 90f) { first -= 360f; }
				if (second > 90f) { second -= 360f; }
				
				// Angles within 0.0001 are treated as equal. Above the X axis the farther point
				// comes first, below it the nearer one does.
				if (Math.abs(first - second) <= 0.0001f) {
					float dist1 = a.length();
					float dist2 = b.length();					
					if (first >= 0.0f) {
						return Float.compare(dist2, dist1);
					}					
					return Float.compare(dist1, dist2);
				}
				
				return Float.compare(first, second);
			}
		}

	}
	
	/**
	 * Serves a list supplied by the caller as the polygon's points.
	 */
	public static class FixedPointSource implements PointSource {

		public final ArrayList<Vertex> points;
		
		public FixedPointSource(ArrayList<Vertex> points) {
			this.points = points;
		}

		@Override
		public ArrayList<Vertex> get() {
			// Hands back the caller's own list, so propagate, scale and recycle change those
			// Vertex objects.
			return points;
		}
		
	}
	
}
