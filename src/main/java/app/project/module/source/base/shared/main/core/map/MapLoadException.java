/*
 * Checked exception for map load failures, carrying a message and optionally the underlying cause.
 */
package app.project.module.source.base.shared.main.core.map;

/**
 * A map could not be loaded; the message is shown to the user.
 */
public class MapLoadException extends Exception {
	public static final long serialVersionUID = 1L;

	public MapLoadException(String message) {
		super(message);
	}

	public MapLoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
