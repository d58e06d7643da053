package app.core.threading;

import java.util.List;


/**
 * Engine object holding entities and the changes pending for them.
 */
public interface Scene extends EngineObject {
	
	void  addObject(Entity entity);
	/**
	 * Queued changes stay listed by getPendingChanges until applyChanges applies them.
	 */
	void  applyChanges();
	void  applyChange(World.Change ch);
	void  addChange(World.Change ch);
	List<World.Change> getPendingChanges();
	List<Entity> getObjects();
	void  removeObject(Entity entity);
	
}
