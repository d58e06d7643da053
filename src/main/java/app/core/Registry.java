/*
 * Static shared references to the player, resource store and navigator, beside inherited
 * ThreadingGlobals members.
 */
package app.core;

import app.core.player.Player;
import scene.ResourceStore;
import app.core.threading.ThreadingGlobals;
import app.core.state.Navigator;

public class Registry extends ThreadingGlobals {
	
	//Statics
	public static Player player;
	public static ResourceStore stats;
	public static Navigator navigator;
	
	
	
}
