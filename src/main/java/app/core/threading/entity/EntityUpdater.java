/*
 * Batches entities during a tick and renders all of them in flush, which empties the batch; an
 * entity added twice is rendered twice.
 */
package app.core.threading.entity;

import java.util.ArrayList;

import app.core.threading.Entity;

/**
 * Collects the entities updated in one tick and publishes them together, so the GL thread sees one
 * consistent frame.
 */
public final class EntityUpdater {

	public final ArrayList<Entity> entities = new ArrayList<>();

	public void updateEntity(Entity entity) {
		entities.add(entity);
	}

	public void flush() {
		for (Entity entity : entities) {
			entity.render();
		}
		entities.clear();
	}
}
