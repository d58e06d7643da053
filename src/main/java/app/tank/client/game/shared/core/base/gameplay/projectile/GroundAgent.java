package app.tank.client.game.shared.core.base.gameplay.projectile;

import base.Toggles;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;
import data.Record;

/**
 * Ground agent, built from its description name.
 */
public class GroundAgent extends SteeringAgent<Record, Toggles> {

	public static final long serialVersionUID = 1L;

	public GroundAgent(String name) {
		this(name, new Toggles());
	}

	public GroundAgent(String name, Toggles properties) {
		super(name, properties);
	}
}
