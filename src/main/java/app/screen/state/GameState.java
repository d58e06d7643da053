/*
 * Screen state for gameplay: entering it always shows the play screen, and the previous state
 * decides whether host is started. Entry from MAIN starts host, entry from GAME_LOADING only swaps
 * the screen, and any other or null predecessor is rejected.
 */
package app.screen.state;

import app.core.menu.PlayScene;
import app.core.threading.Content;
import app.core.threading.ThreadingGlobals;
import app.screen.StateKind;

public class GameState implements ScreenState {

	/**
	 * Used only on entry from MAIN; the no-argument constructor leaves it null.
	 */
	public final Content host;

	public GameState() {
		this(null);
	}

	public GameState(Content host) {
		this.host = host;
	}

	@Override
	public void enter(ScreenState prev) {
		if (prev==null)
			throw new IllegalArgumentException("Wrong prev state");
		switch (prev.getState()) {
		case MAIN: {
			//Set Game screen
			ThreadingGlobals.world.setScreenNow(new PlayScene());
			//Start scene
			host.start();
			break;
		}
		case GAME_LOADING: {
			//Set Game screen
			ThreadingGlobals.world.setScreenNow(new PlayScene());
			break;
		}
		default:
			throw new IllegalArgumentException("Wrong prev state");
		}
	}

	@Override
	public StateKind getState() {
		return StateKind.GAME;
	}

	@Override
	public ScreenState getNextState() {
		return null;
	}

}
