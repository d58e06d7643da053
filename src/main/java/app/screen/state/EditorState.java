package app.screen.state;

import app.core.menu.EditorEvent;
import app.core.threading.ThreadingGlobals;
import app.scene.biome.Landscape;
import app.screen.StateKind;

/**
 * Editor screen state; entered only from MAIN or EDITOR_IMPORT, any other previous state throws.
 */
public class EditorState implements Context2 {

	@Override
	public void enter(Context2 prev) {
		if (prev==null)
			throw new IllegalArgumentException("Wrong prev state");
		switch (prev.getState()) {
		case MAIN: {
			//Set Editor screen
			ThreadingGlobals.world.setScreenNow(new EditorEvent());
			//Set new scene
			ThreadingGlobals.world.setContentNow(new Landscape());
			break;
		}
		// Returning from import keeps the current scene; only entry from MAIN replaces it with a
		// new Landscape.
		case EDITOR_IMPORT: {
			//Set Editor screen
			ThreadingGlobals.world.setScreenNow(new EditorEvent());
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
	public Context2 getNextState() {
		return null;
	}

}
