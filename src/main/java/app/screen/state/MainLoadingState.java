/*
 * Starting screen state, valid only when there is no previous state. Entering shows a loading
 * screen, registers host as the world's content, and then calls load on it. A new Navigator is
 * returned as the state that follows.
 */
package app.screen.state;

import app.core.menu.LoadingScreen;
import app.core.threading.Content;
import app.core.threading.ThreadingGlobals;
import app.screen.StateKind;

public class MainLoadingState implements ScreenState {

	public Content host;

	public MainLoadingState(Content host) {
		this.host = host;
	}

	@Override
	public void enter(ScreenState prev) {
		if (prev!=null)
			throw new IllegalArgumentException("Wrong prev state");
		//Set Loading Screen
		ThreadingGlobals.world.setScreenNow(new LoadingScreen());
		//Register scene
		ThreadingGlobals.world.setContentNow(host);
		//Schedule scene loading
		host.load();
	}

	@Override
	public ScreenState getNextState() {
		return new Navigator(false);
	}

	@Override
	public StateKind getState() {
		return StateKind.MAIN_LOADING;
	}

}
