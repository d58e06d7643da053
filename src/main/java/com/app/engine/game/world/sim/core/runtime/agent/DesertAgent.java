/*
 * A steering agent with Scale properties and a Record description, adding only a terrain name
 * constant.
 */
package com.app.engine.game.world.sim.core.runtime.agent;

import base.Scale;
import data.Record;

public class DesertAgent extends SteeringAgent<Record, Scale> {

	public static final String TERRAIN_NAME = "desert";
	
	public DesertAgent(String name, Scale properties) {
		super(name, properties);
	}

}
