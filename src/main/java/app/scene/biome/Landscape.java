/*
 * Holds a ground and one agent field, with the agent created by name through the shared registry
 * and all of it tied to a shared offset point. The first link callback puts its end at offset and
 * its start 14 further in Y and 35 further in Z. The second sets a fixed size. translate shifts
 * offset, the ground's velocity and any agent's velocity together. rebuildAgent, moveAgent and
 * removeAgent need an agent from createAgent first and throw IllegalStateException otherwise.
 */
package app.scene.biome;

import app.core.threading.ThreadingGlobals;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import app.gl.resource.NamedObject;
import app.render.link.SlotLinkA;
import app.render.link.SlotLinkA.SlotCallbackA;
import app.render.link.SlotLinkA.SlotValueA;
import app.render.link.SlotLinkB;
import app.render.link.SlotLinkB.SlotCallbackB;
import app.render.link.SlotLinkB.SlotValueB;
import app.core.math.geom.Corner;
import app.core.threading.Content;
import app.tank.client.game.shared.core.base.gameplay.projectile.GroundAgent;

public class Landscape extends Content {
	public static final float WIDTH = 50.0f;
	public static final float DEPTH = 50.0f;
	public static final float HEIGHT = 100.0f;
	public static final long SERIAL_VERSION = 1L;

	public SteeringAgent<?, ?> agent;
	/**
	 * Shared point read by the link callback, used as the agent's starting velocity, and shifted
	 * by translate.
	 */
	public Corner offset =  Corner.obtain();
	public GroundAgent ground;
	
	public Landscape() {
		addObject(ground = new GroundAgent("sandLand"));
		addLink(new SlotLinkB(new SlotCallbackB() {
			@Override
			public void accept(SlotValueB value) {
				value.end.set(offset);
				value.start.set(offset);
				// For example, offset (2, 0, 0) gives start (2, 14, 35) and end (2, 0, 0).
				value.start.addY(14);
				value.start.addZ(35);
			}
		}));
		addLink(new SlotLinkA(new SlotCallbackA() {
			@Override
			public void accept(SlotValueA value) {
				value.node.setXYZ(WIDTH, DEPTH, HEIGHT);
			}
		}));
		
	}
	
	public void rebuildAgent(){
		if(agent == null)
			throw new IllegalStateException("object not created");
		// Velocity and position are read before the agent field is replaced, so the new view
		// starts from the old agent's state.
		NamedObject id = agent.getDescription();
		Corner vel = agent.getVelocity();
		Corner current = agent.getPosition();
		agent = ThreadingGlobals.registry.createView(id.getName());
		agent.setVelocity(vel);
		agent.setPosition(current);
		addObject(agent);
	}
	
	public void moveAgent(Corner vec) {
		if(agent == null)
			throw new IllegalStateException("object not created");
		Corner orig = agent.getPosition();
		// Adds vec in place to the Corner that getPosition returns; nothing is set back on the
		// agent.
		orig.add(vec);
	}
	
	public void removeAgent(){
		if(agent == null) {
			throw new IllegalStateException("object not created");
		}
		removeObject(agent);
		// Clearing the field makes hasAgent return false and lets translate skip the agent.
		agent = null;
	}
	
	public boolean hasAgent(){
		return agent != null;
	}
	
	public void createAgent(String name) {
		agent = ThreadingGlobals.registry.createView(name);
		// Starts the agent's velocity from the current offset.
		agent.setVelocity(offset);
		addObject(agent);
	}
	
	public void translate(Corner v) {
		offset.add(v);
		ground.getVelocity().add(v);
		// The agent is optional here, unlike the methods above, which throw when it is null.
		if(agent != null)
			agent.getVelocity().add(v);
	}
	
}
