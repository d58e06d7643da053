package app.screen.state;

import app.core.menu.MainMenuScreen;
import app.core.threading.ThreadingGlobals;
import app.screen.StateKind;

/**
 * Main menu state. The content stays as it is, so Continue can resume a game.
 */
public class Navigator implements ScreenState {

	// True when coming back from the tank selection.
	public final boolean keepContent;

	public Navigator(boolean keepContent) {
		this.keepContent = keepContent;
	}

	@Override
	public void enter(ScreenState prev) {
		if (prev==null)
			throw new IllegalArgumentException("Wrong prev state");
		switch (prev.getState()) {
		case GAME:
			// The game waits behind the menu until Continue starts it again.
			ThreadingGlobals.world.getContent().stop();
		case MAIN_LOADING:
		case TANK_SELECT:
		case EDITOR:
			ThreadingGlobals.world.setScreenNow(new MainMenuScreen());
			break;
		default:
			throw new IllegalArgumentException("Wrong prev state");
		}
	}

	@Override
	public StateKind getState() {
		return StateKind.MAIN;
	}

	@Override
	public ScreenState getNextState() {
		return null;
	}
}
