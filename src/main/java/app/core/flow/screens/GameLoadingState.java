/*
 * Screen state that runs on entry from tank selection: it puts up the loading screen, builds a
 * BiomeScene from the selected tank and bullet, installs it as the world's content and starts its
 * load. getNextState then always hands over to a fresh GameState.
 */
package app.core.flow.screens;

import app.core.menu.LoadingScreen;
import app.core.session.Selection;
import app.core.threading.ThreadingGlobals;
import app.scene.biome.BiomeScene;
import app.screen.StateKind;
import app.screen.state.ScreenState;
import app.screen.state.GameState;

/**
 * Game loading: shows the loading screen while a new game for the selection loads. The game
 * starts itself once loaded, and the state machine moves on to GameState.
 */
public class GameLoadingState implements ScreenState {

	public final Selection selection;

	public GameLoadingState(Selection selection) {
		this.selection = selection;
	}

	@Override
	public void enter(ScreenState prev) {
		// Entry with no previous state, or from any state other than tank selection, throws before
		// the screen or the content is changed.
		if (prev == null || prev.getState() != StateKind.TANK_SELECT)
			throw new IllegalArgumentException("Wrong prev state");
		ThreadingGlobals.world.setScreenNow(new LoadingScreen());
		// The loading screen is set first, and the scene is installed as content before load runs
		// on it.
		BiomeScene game = new BiomeScene(selection.getTank(), selection.getLoadout().getBullet());
		ThreadingGlobals.world.setContentNow(game);
		game.load();
	}

	@Override
	public StateKind getState() {
		return StateKind.GAME_LOADING;
	}

	@Override
	public ScreenState getNextState() {
		return new GameState();
	}
}
