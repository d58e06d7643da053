/*
 * Screen state for choosing a tank. It accepts entry only from the main menu, builds a selection
 * from the first tank and bullet names in the stats registry, points the world's preview content
 * at that tank and shows the selection screen. It never advances on its own, because it has no
 * next state.
 */
package app.core.state.screens;

import app.core.Registry;
import app.core.menu.TankSelectScreen;
import app.core.session.Selection;
import app.core.threading.ThreadingGlobals;
import app.engine.resources.keys.ListKey;
import app.gl.resource.NamedStringList;
import app.scene.biome.Biome;
import app.screen.StateKind;
import app.screen.state.ScreenState;
import render.mesh.DescriptionLoader;

/**
 * Tank selection ("Solo"). Starts with the first tank and the first bullet of the lists, over a
 * preview of the tank.
 */
public class TankSelectState implements ScreenState {

	public Selection selection;

	@Override
	public void enter(ScreenState prev) {
		if (prev == null || prev.getState() != StateKind.MAIN)
			throw new IllegalArgumentException("Wrong prev state");
		// An empty list yields null, and that null is passed on as the selection's tank or bullet.
		selection = new Selection(first("tanks"), first("bullets"));
		// After a game the content is a BiomeScene; the selection screen drives the preview Biome.
		if (!(ThreadingGlobals.world.getContent() instanceof Biome))
			ThreadingGlobals.world.setContentNow(new Biome(new DescriptionLoader(selection.getTank())));
		else
			((Biome) ThreadingGlobals.world.getContent()).changeAgent(selection.getTank());
		ThreadingGlobals.world.setScreenNow(new TankSelectScreen(selection));
	}

	private static String first(String list) {
		// Each getContent is paired with the releaseContent below, so the list is handed back
		// before first returns.
		NamedStringList names = Registry.stats.getContent(new ListKey(list));
		String result = names.values.isEmpty() ? null : names.values.get(0);
		Registry.stats.releaseContent(names);
		return result;
	}

	@Override
	public StateKind getState() {
		return StateKind.TANK_SELECT;
	}

	@Override
	public ScreenState getNextState() {
		return null;
	}
}
