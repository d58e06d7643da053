/*
 * Mutable holder for the chosen tank name and a Loadout carrying the bullet name, shared by the
 * selection screen and the game loading state.
 */
package app.core.session;

import java.io.Serializable;

/**
 * The player's current pick: a tank and its loadout.
 */
public class Selection implements Serializable {
    public static final long serialVersionUID = 1L;

    public static class Loadout implements Serializable {
        public static final long serialVersionUID = 1L;

        public String bullet;

        public String getBullet() {
            return bullet;
        }

        public void setBullet(String bullet) {
            this.bullet = bullet;
        }
    }

    public String tank;
    /**
     * final, so getLoadout always returns the same object, and setBullet on it changes this
     * selection directly.
     */
    public final Loadout loadout = new Loadout();

    public Selection(String tank, String bullet) {
        this.tank = tank;
        loadout.bullet = bullet;
    }

    public String getTank() {
        return tank;
    }

    public void setTank(String tank) {
        this.tank = tank;
    }

    public Loadout getLoadout() {
        return loadout;
    }
}
