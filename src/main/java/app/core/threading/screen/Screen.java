/*
 * Adds a single per-tick step to the EngineObject lifecycle; implementations do their tick work
 * there.
 */
package app.core.threading.screen;

import app.core.threading.EngineObject;

/**
 * Screen hosted by the World; applyChanges runs once per update tick.
 */
public interface Screen extends EngineObject {

	void applyChanges();
}
