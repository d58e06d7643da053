package app.core.player;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Player profile: the tanks the player owns.
 */
public class Player implements Serializable {

	public static final long serialVersionUID = 1L;

	public final HashSet<String> owned = new HashSet<>();

	public boolean isOwned(String tank) {
		return owned.contains(tank);
	}
}
