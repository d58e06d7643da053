/*
 * createJoint turns a pair of agents into a walker along a grid path. It takes the step from the
 * source's child radius and wraps every other enabled steering agent that ObstacleCache.create
 * accepts. It then searches from the x and y of the source's getVelocity() to those of the
 * target's. A found path becomes a PathWalker and a miss returns null; either way the caches are
 * released, and the counters and timing that describe reports are updated.
 */
package app.path.walk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.PriorityQueue;

import app.core.math.geom.Vertex;
import app.core.threading.Content;
import app.core.threading.Entity;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import com.app.engine.game.world.sim.core.runtime.joint.JointFactory;
import com.app.engine.game.world.sim.core.runtime.joint.SourceHandle;

/**
 * Plans paths over a grid on the ground plane (A*). The grid step is the moving agent's radius, and
 * a cell is blocked where any other agent's hull comes closer than that radius. Runs on worker
 * threads, so it only reads the content.
 */
public class PathPlanner implements JointFactory {
	// Cells expanded before a search gives up.
	public static final int MAX_NODES = 5000;
	public static final float DIAGONAL = (float) Math.sqrt(2);

	public final Content content;
	public final float fieldSize;
	/**
	 * Volatile so describe can read them from another thread; the counters are incremented under
	 * the planner's lock.
	 */
	public volatile int built;
	public volatile int failed;
	public volatile long lastNanos;

	public PathPlanner(Content content, float fieldSize) {
		this.content = content;
		this.fieldSize = fieldSize;
	}

	@Override
	public float size() {
		return fieldSize;
	}

	@Override
	public SourceHandle createJoint(SteeringAgent<?, ?> source, SteeringAgent<?, ?> target) {
		long begin = System.nanoTime();
		float step = source.child != null ? source.child.getRadius() : PathWalker.DEFAULT_SCALE;
		// Also catches zero, negative and NaN radii.
		if (!(step > 0)) step = PathWalker.DEFAULT_SCALE;
		ArrayList<ObstacleCache> obstacles = new ArrayList<>();
		for (Entity entity : content.getObjects()) {
			if (entity == source || entity == target || !entity.isEnabled() || !(entity instanceof SteeringAgent)) continue;
			ObstacleCache cache = ObstacleCache.create((SteeringAgent<?, ?>) entity);
			if (cache != null) obstacles.add(cache);
		}
		try {
			ArrayList<Vertex> points = search(source.getVelocity().getX(), source.getVelocity().getY(),
					target.getVelocity().getX(), target.getVelocity().getY(), step, obstacles);
			synchronized (this) {
				if (points == null) failed++; else built++;
			}
			return points == null ? null : new PathWalker(source, points);
		} finally {
			// Runs even if the search throws, and lastNanos then covers gathering, search and
			// release.
			for (ObstacleCache cache : obstacles) cache.release();
			lastNanos = System.nanoTime() - begin;
		}
	}

	public static class Node implements Comparable<Node> {
		public final int i, j;
		public float cost, estimate;
		public Node parent;

		public Node(int i, int j) {
			this.i = i;
			this.j = j;
		}

		@Override
		public int compareTo(Node other) {
			return Float.compare(cost + estimate, other.cost + other.estimate);
		}
	}

	private ArrayList<Vertex> search(float sx, float sy, float tx, float ty, float step, ArrayList<ObstacleCache> obstacles) {
		// These are the goal cell's offsets from the start, rounded. For example, start (0, 0),
		// target (10, -3) and step 2 give gi 5 and gj Math.round(-1.5) = -1.
		int gi = Math.round((tx - sx) / step);
		int gj = Math.round((ty - sy) / step);
		HashMap<Long, Node> nodes = new HashMap<>();
		HashMap<Long, Boolean> free = new HashMap<>();
		PriorityQueue<Node> open = new PriorityQueue<>();
		Node start = new Node(0, 0);
		start.estimate = estimate(0, 0, gi, gj);
		nodes.put(key(0, 0), start);
		open.add(start);
		Vertex point = Vertex.obtain();
		try {
			int expanded = 0;
			// At most MAX_NODES polls; past that the search returns null even if a path exists.
			while (!open.isEmpty() && expanded++ < MAX_NODES) {
				Node node = open.poll();
				// The goal test happens when a node is taken from the queue, so with this
				// admissible estimate the first goal polled is the cheapest.
				if (node.i == gi && node.j == gj) return toPoints(node, sx, sy, step);
				for (int di = -1; di <= 1; di++) {
					for (int dj = -1; dj <= 1; dj++) {
						if (di == 0 && dj == 0) continue;
						int ni = node.i + di, nj = node.j + dj;
						long k = key(ni, nj);
						Boolean ok = free.get(k);
						if (ok == null) {
							point.setX(sx + ni * step);
							point.setY(sy + nj * step);
							// The goal cell counts as free even inside an obstacle, so a path can
							// end there; the start cell is never tested.
							ok = (ni == gi && nj == gj) || isFree(point, step, obstacles);
							free.put(k, ok);
						}
						if (!ok) continue;
						float cost = node.cost + (di != 0 && dj != 0 ? DIAGONAL : 1f);
						Node next = nodes.get(k);
						if (next != null && next.cost <= cost) continue;
						// PriorityQueue doesn't reorder after a key change, so a node with a new,
						// lower cost is removed and added back.
						if (next != null) open.remove(next);
						else nodes.put(k, next = new Node(ni, nj));
						next.cost = cost;
						next.estimate = estimate(ni, nj, gi, gj);
						next.parent = node;
						open.add(next);
					}
				}
			}
			return null;
		} finally {
			Vertex.release(point);
		}
	}

	private boolean isFree(Vertex point, float step, ArrayList<ObstacleCache> obstacles) {
		// Anything outside the square of half-width fieldSize around the origin is blocked; for
		// example, x = 51 with fieldSize 50.
		if (Math.abs(point.getX()) > fieldSize || Math.abs(point.getY()) > fieldSize) return false;
		for (ObstacleCache cache : obstacles) {
			if (cache.isCloserThan(point, step)) return false;
		}
		return true;
	}

	// Octile distance, in cells.
	private static float estimate(int i, int j, int gi, int gj) {
		int di = Math.abs(gi - i), dj = Math.abs(gj - j);
		// For example, 3 cells across and 1 down gives 3 + 0.414 = 3.414.
		return Math.max(di, dj) + (DIAGONAL - 1) * Math.min(di, dj);
	}

	private static long key(int i, int j) {
		// j is masked so a negative j doesn't sign-extend over i: (0, -1) gives
		// 0x00000000ffffffff.
		return ((long) i << 32) | (j & 0xffffffffL);
	}

	private static ArrayList<Vertex> toPoints(Node goal, float sx, float sy, float step) {
		ArrayList<Vertex> points = new ArrayList<>();
		for (Node n = goal; n != null; n = n.parent) {
			Vertex v = Vertex.obtain();
			v.setX(sx + n.i * step);
			v.setY(sy + n.j * step);
			// Following parent links runs from goal to start, so each point goes to the front; the
			// list begins at the source point itself.
			points.add(0, v);
		}
		return points;
	}

	@Override
	public String describe() {
		return String.format("Paths: %d built, %d failed, last search %.2f ms", built, failed, lastNanos / 1e6);
	}
}
