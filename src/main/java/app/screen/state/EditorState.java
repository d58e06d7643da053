/*
 * Screen state for the editor, entered either from the main state or from the editor import state.
 * Both paths install a fresh editor screen, but only the path from MAIN also replaces the world's
 * content with a new landscape.
 */
package app.screen.state;

import app.core.menu.EditorScreen;
import app.core.threading.ThreadingGlobals;
import app.scene.biome.Landscape;
import app.screen.StateKind;

public class EditorState implements ScreenState {

	@Override
	public void enter(ScreenState prev) {
		if (prev==null)
			throw new IllegalArgumentException("Wrong prev state");
		switch (prev.getState()) {
		case MAIN: {
			//Set Editor screen
			ThreadingGlobals.world.setScreenNow(new EditorScreen());
			//Set new scene
			ThreadingGlobals.world.setContentNow(new Landscape());
			break;
		}
		// Content is not reset here, so the landscape already held by the world stays in use.
		case EDITOR_IMPORT: {
			//Set Editor screen
			ThreadingGlobals.world.setScreenNow(new EditorScreen());
			break;
		}
		default:
			throw new IllegalArgumentException("Wrong prev state");
		}
	}

	@Override
	public StateKind getState() {
		return StateKind.EDITOR;
	}

	@Override
	public ScreenState getNextState() {
		return null;
	}

}
