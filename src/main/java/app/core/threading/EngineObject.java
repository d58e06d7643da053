package app.core.threading;

import java.io.Serializable;

/**
 * Interface for all engine objects.
 * Covers the init/enable/disable/dispose lifecycle
 * and the initialized/enabled state.
 */
public interface EngineObject extends Serializable {
	
	/**
	 * Callers disable before disposing, and init before enabling.
	 */
	void		disable();
	void		enable();
	void		init();
	boolean		isInitialized();
	Long		getId();
	boolean		isEnabled();
	void		dispose();
}
