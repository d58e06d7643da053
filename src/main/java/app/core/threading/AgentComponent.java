/*
 * Defines empty start, update, render and dispose hooks, so a component overrides only the ones it
 * needs.
 */
package app.core.threading;

import java.io.Serializable;

/**
 * Base of the per-agent components (Bone). The owning agent calls each hook at the matching point of
 * its own lifecycle.
 */
public abstract class AgentComponent implements Serializable {

	public static final long serialVersionUID = 1L;

	public void onStart() {
	}

	public void onUpdate() {
	}

	public void onRender() {
	}

	public void onDispose() {
	}
}
