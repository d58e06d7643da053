/*
 * Holds the numeric stats of one tank or bullet as a named Record, with public fields and plain
 * getters.
 */
package app.core.data.stats;

import java.util.ArrayList;
import java.util.List;

import data.Record;

/**
 * Stats of one tank or bullet.
 */
public class TankStats extends Record {
    public static final long serialVersionUID = 1L;

    public float health;
    public float speed;
    public float turretSpeed;
    public float rechargeSpeed;
    public float damage;
    /**
     * Starts empty rather than null. getAllowedBullets returns this same list, so callers can add
     * to it in place.
     */
    public ArrayList<String> allowedBullets = new ArrayList<>();

    public TankStats(String name) {
        super(name);
    }

    public float getHealth() {
        return health;
    }

    public float getSpeed() {
        return speed;
    }

    public float getTurretSpeed() {
        return turretSpeed;
    }

    public float getRechargeSpeed() {
        return rechargeSpeed;
    }

    public float getDamage() {
        return damage;
    }

    public List<String> getAllowedBullets() {
        return allowedBullets;
    }
}
