package app.screen.state;

import app.core.menu.MainMenuScreen;
import app.core.threading.ThreadingGlobals;
import app.screen.StateKind;

/**
 * Main menu state. The content stays as it is, so Continue can resume a game.
 */
public class Navigator implements Context2 {

	// True when coming back from the tank selection.
	public final boolean keepContent;

	public Navigator(boolean keepContent) {
		this.keepContent = keepContent;
	}

	@Override
	public void enter(Context2 prev) {
		if (prev==null)
			throw new IllegalArgumentException("Wrong prev state");
		switch (prev.getState()) {
		case MAIN_LOADING:
		case GAME:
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
	public Context2 getNextState() {
		return null;
	}
}
