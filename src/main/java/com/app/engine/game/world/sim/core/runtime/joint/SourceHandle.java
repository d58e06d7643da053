/*
 * A serializable handle exposing start and output vectors, a progress value, stepping and release.
 */
package com.app.engine.game.world.sim.core.runtime.joint;

import java.io.Serializable;

import app.core.math.geom.Corner;

public interface SourceHandle extends Serializable {

	boolean step();
	
	Corner start();

	float getProgress();
	
	Corner getOutput();
	
	void release();
	
}
