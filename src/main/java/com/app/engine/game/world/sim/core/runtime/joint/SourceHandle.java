package com.app.engine.game.world.sim.core.runtime.joint;

import java.io.Serializable;

import com.app.engine.game.world.sim.core.runtime.math.linear.Corner;

/**
 * Serializable, so implementations' state is meant to be serializable too.
 */
public interface SourceHandle extends Serializable {

	boolean isFinished();
	
	Corner start();

	float getProgress();
	
	Corner getOutput();
	
	void release();
	
}
