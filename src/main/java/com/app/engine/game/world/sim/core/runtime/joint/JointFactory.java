/*
 * Supplies the field size that caps agent velocities and builds a handle joining two agents.
 */
package com.app.engine.game.world.sim.core.runtime.joint;

import app.core.threading.Nameable;
import com.app.engine.game.world.sim.core.runtime.agent.SteeringAgent;

public interface JointFactory extends Nameable {

	public float size();
	
	public SourceHandle createJoint(SteeringAgent<?, ?> source, SteeringAgent<?, ?> target);
	
}
