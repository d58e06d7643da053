/*
 * Builds a scene of a ground, a desert scaled by RANGE and one Projectile named by the loader,
 * then registers two link callbacks that read this object's fields at the time they run. The first
 * puts a start point on a circle set by angle and radius, at height radius / 2, and sets its end
 * to the projectile's velocity. The second sets a fixed WIDTH, DEPTH and HEIGHT size. rotate,
 * adjustRadius and changeAgent only change the fields those callbacks read.
 */
package app.scene.biome;

import com.app.engine.game.world.sim.core.runtime.agent.DesertAgent;
import base.Scale;
import app.render.link.SlotLinkA;
import app.render.link.SlotLinkA.SlotCallbackA;
import app.render.link.SlotLinkA.SlotValueA;
import app.render.link.SlotLinkB;
import app.render.link.SlotLinkB.SlotCallbackB;
import app.render.link.SlotLinkB.SlotValueB;
import app.core.math.geom.Vertex.Angles;
import app.core.threading.Content;
import app.tank.client.game.shared.core.base.gameplay.projectile.GroundAgent;
import app.tank.client.game.shared.core.base.gameplay.projectile.Projectile;
import render.mesh.DescriptionLoader;

public class Biome extends Content {
	public static final float WIDTH = 50.0f;
	public static final float DEPTH = 50.0f;
	public static final float HEIGHT = 100.0f;
	public static final float MAX_RADIUS = 10.0f;
	public static final float MIN_RADIUS = 4.0f;
	public static final float RANGE = 100.0f;
	public static final long SERIAL_VERSION = 1L;

	/**
	 * Degrees, since the callback passes it through Math.toRadians.
	 */
	public float angle =  35.0f;
	public float radius = 8.0f;
	public Projectile mainAgent;
	
	public Biome(DescriptionLoader polyPool) {
		addObject(new GroundAgent("sandLand"));
		addObject(new DesertAgent("desert", new Scale(RANGE)));
		addObject(mainAgent = new Projectile(polyPool.getName()));
		addLink(new SlotLinkB(new SlotCallbackB() {
			@Override
			public void accept(SlotValueB value) {
				value.end.set(mainAgent.getVelocity());
				// orbit around the agent at the current angle and radius
				float z = radius / 2;
				// With the defaults, angle 35 and radius 8 give x ≈ 6.55, y ≈ 4.59 and z = 4.
				float x = radius * (float) Math.cos(Math.toRadians(angle));
				float y = radius * (float) Math.sin(Math.toRadians(angle));
				value.start.setXYZ(x, y, z);
			}
		}));
		addLink(new SlotLinkA(new SlotCallbackA() {
			@Override
			public void accept(SlotValueA value) {
				value.node.setXYZ(WIDTH, DEPTH, HEIGHT);
			}
		}));
		
	}
	
	public void rotate(float angle) {
		this.angle = Angles.normalize(this.angle + angle);
	}
	
	/**
	 * The callback reads the mainAgent field on each call, so after this swap it uses the new
	 * projectile.
	 */
	public void changeAgent(String name) {
		removeObject(mainAgent);
		addObject(mainAgent = new Projectile(name));
	}
	
	public void adjustRadius(float v) {
		radius += v;
		// Clamps to the range MIN_RADIUS to MAX_RADIUS; for example, 8 plus 5 gives 13, which is
		// stored as 10.
		if(radius < MIN_RADIUS) radius = MIN_RADIUS;
		if(radius > MAX_RADIUS) radius = MAX_RADIUS;
	}
	
}
