package app.core.threading;

import java.util.List;

import app.core.threading.entity.Entity;
import app.core.threading.scene.SceneChange;

/**
 * Engine object holding entities and the changes pending for them.
 */
public interface Scene extends EngineObject {
	
	void  addObject(Entity entity);
	/**
	 * Queued changes stay listed by getPendingChanges until applyChanges applies them.
	 */
	void  applyChanges();
	void  applyChange(SceneChange ch);
	void  addChange(SceneChange ch);
	List<SceneChange> getPendingChanges();
	List<Entity> getObjects();
	void  removeObject(Entity entity);
	
}
