/*
 * Builds a TankStats record from a properties asset. load parses the numbers and the flag, using
 * defaults for absent keys, and splits the bullet list on commas. getName adds a stats: prefix,
 * while title keeps the bare name.
 */
package app.engine.resources.keys;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import app.core.data.stats.TankStats;
import app.core.threading.ThreadingGlobals;
import data.Record;
import render.mesh.ResourceLoader;

/**
 * Stats of a tank or bullet from Stats/<name>.properties. The key is prefixed so it never clashes
 * with a description of the same name in the same list.
 */
public class StatsKey implements ResourceLoader<Record> {

    public final String stats;

    public StatsKey(String name) {
        this.stats = name;
    }

    @Override
    public String getName() {
        return "stats:" + stats;
    }

    @Override
    public Record load() {
        Properties p = new Properties();
        try (InputStream in = ThreadingGlobals.context.getAssets().open("Stats/" + stats + ".properties")) {
            p.load(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        TankStats result = new TankStats(getName());
        result.title = stats;
        // An absent key reads as 0, but a present value that is not a number makes load throw
        // NumberFormatException.
        result.health = Float.parseFloat(p.getProperty("health", "0"));
        result.speed = Float.parseFloat(p.getProperty("speed", "0"));
        result.turretSpeed = Float.parseFloat(p.getProperty("turretSpeed", "0"));
        result.rechargeSpeed = Float.parseFloat(p.getProperty("rechargeSpeed", "0"));
        result.damage = Float.parseFloat(p.getProperty("damage", "0"));
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1" read
        // as false.
        result.active = Boolean.parseBoolean(p.getProperty("active", "false"));
        result.allowedBullets = new ArrayList<>();
        // "a, b,,c" gives [a, b, c]; an absent key splits into one empty string, which is dropped,
        // leaving an empty list.
        for (String bullet : p.getProperty("bullets", "").split(",")) {
            if (!bullet.trim().isEmpty()) result.allowedBullets.add(bullet.trim());
        }
        return result;
    }

    @Override
    public void reload(Record resource) {
    }

    @Override
    public void unload(Record resource) {
    }
}
