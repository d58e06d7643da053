/*
 * Screen state reached only from the editor: entering it swaps the world's screen for a map
 * selection screen and leaves the current content in place. Any other predecessor, including none,
 * is rejected.
 */
package app.screen.state;

import app.core.menu.MapSelectScreen;
import app.core.threading.ThreadingGlobals;
import app.screen.StateKind;

public class EditorImportState implements ScreenState {

	@Override
	public void enter(ScreenState prev) {
		if (prev==null)
			throw new IllegalArgumentException("Wrong prev state");
		switch (prev.getState()) {
		case EDITOR: {
			//Set MapSelect screen
			ThreadingGlobals.world.setScreenNow(new MapSelectScreen());
			break;
		}
		default:
			throw new IllegalArgumentException("Wrong prev state");
		}

	}

	@Override
	public StateKind getState() {
		return StateKind.EDITOR_IMPORT;
	}

	@Override
	public ScreenState getNextState() {
		return null;
	}

}
