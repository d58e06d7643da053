/*
 * Keeps a convex polygon of an agent's child in step with the child's origin and tail, for
 * distance queries. The constructor builds the polygon through update. Later updates shift and
 * scale it by the change since the recorded state, and do nothing when neither value changed. One
 * lock guards the polygon and that state across update, the queries and release, which hands back
 * the objects taken with obtain.
 */
package app.path.walk;

import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import base.Toggles;
import app.core.math.geom.Corner;
import app.core.math.geom.Support;
import app.core.math.geom.Vertex;
import app.collision.mtv.ConvexPolygon;

public class ObstacleCache {
	/**
	 * Shared by every cache: update takes the support vertex from it, and new polygons are built
	 * with it.
	 */
	public static final Support SUPPORT = new Support();

	public final SteeringAgent<?,?> agent;
	public ConvexPolygon polygon;
	public Vertex vertex;
	public Corner lastPosition;
	public Corner lastVelocity;
	public float lastValue;
	public final Object lock;
	
	public ObstacleCache(SteeringAgent<?,?> agent) {
		this.agent = agent;
		this.lastPosition =  Corner.obtain();
		this.lastVelocity =  Corner.obtain();
		this.vertex =  Vertex.obtain();
		this.lock = new Object();
		// On the first run polygon is null, so update builds it here. This requires agent.child to
		// be non-null.
		update();
	}
	
	public static ObstacleCache create(SteeringAgent<?,?> agent) {
		// Returns null when there is no child or when the properties are selected or visible, so
		// callers must handle null.
		if(agent.child == null) return null;
		Toggles k = agent.getProperties();
		if(k.isSelected()) return null;
		if(k.isVisible()) return null;
		return new ObstacleCache(agent);
	}
	
	public void release() {
		// Holding the lock keeps release from interleaving with update or the polygon queries.
		synchronized (lock) {
			this.polygon.recycle();
			 Corner.release(lastPosition);
			 Corner.release(lastVelocity);
			 Vertex.release(vertex);
		}
	}
		
	public SteeringAgent<?, ?> getAgent() {
		return agent;
	}
	
	public boolean isCloserThan(Vertex v, float scale) {
		synchronized (lock) {
			// PathPlanner calls this with its grid step to test whether a grid cell lies too near
			// this obstacle.
			return this.polygon.isCloserThan(v, scale);
		}
	}
	
	public float getMaxSpan() {
		synchronized (lock) {
			return this.polygon.getMaxSpan();
		}
	}
	
	public void update() {
		synchronized (lock) {
			Corner position = agent.child.getOrigin();
			Corner velocity = agent.child.getTail();
			// nothing to rebuild while the child has not moved
			if(polygon != null  
			&& position.equals(lastPosition) 
			&& velocity.equals(lastVelocity)) {
				return;
			}
			// Taken before the branch; on the first run it is only recorded, as the base for later
			// shifts.
			Vertex nv = SUPPORT.getSupport(position);
			float nz = velocity.getZ();
			if(polygon == null)
				polygon = new ConvexPolygon(agent.child, SUPPORT);
			else {
				// Later updates change the polygon incrementally. It is shifted by the projected
				// move and scaled by the change in velocity Z. For example, Z going from 2 to 5
				// gives scale(3).
				Vertex cv = nv.subtract(vertex);
				float dz = nz - lastValue;
				polygon.propagate(cv);
				polygon.scale(dz);
				Vertex.release(cv);
			}		
			// Record the new state after applying it, so the next delta is measured from here.
			this.lastPosition.set(position);
			this.lastVelocity.set(velocity);
			this.vertex.set(nv);
			this.lastValue = nz;
		}
	}
	
}
