/*
 * Builds a Record from one properties file in the assets: first the scalar fields with their
 * defaults, then a numbered run of slot lines parsed into Slots.
 */
package render.mesh;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import app.core.threading.ThreadingGlobals;
import data.Label;
import data.Record;
import data.Slot;
import data.StringPair;

/**
 * Description loader: reads Descriptions/<name>.properties into a Record. Each slot.<i> line is
 * key;pairName;pairValue;tag.
 */
public class DescriptionLoader implements ResourceLoader<Record> {

    public final String name;

    public DescriptionLoader(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Record load() {
        Properties p = new Properties();
        try (InputStream in = ThreadingGlobals.context.getAssets().open("Descriptions/" + name + ".properties")) {
            p.load(in);
        } catch (IOException e) {
            // A missing or unreadable file surfaces as an unchecked exception.
            throw new RuntimeException(e);
        }
        Record record = new Record(name);
        record.title = p.getProperty("title", name);
        String label = p.getProperty("label");
        record.label = label == null ? null : new Label(label);
        // Malformed numbers throw NumberFormatException; booleans never throw, and anything but
        // true reads as false.
        record.depth = Float.parseFloat(p.getProperty("depth", "0"));
        record.rate = Float.parseFloat(p.getProperty("rate", "0"));
        record.enabled = Boolean.parseBoolean(p.getProperty("enabled", "false"));
        record.active = Boolean.parseBoolean(p.getProperty("active", "false"));

        ArrayList<Slot> slots = new ArrayList<>();
        // Reading stops at the first missing index, so slot.0, slot.1 and slot.3 give two slots.
        for (int i = 0; p.getProperty("slot." + i) != null; i++) {
            // Limit -1 keeps trailing empty fields, so "a;b;c;" still has four parts; fewer than
            // four fields throws.
            String[] parts = p.getProperty("slot." + i).split(";", -1);
            slots.add(new Slot(i, parts[0], new StringPair(parts[1], parts[2]), parts[3]));
        }
        // Never null: agents iterate the entries.
        record.entries = slots.toArray(new Slot[0]);
        return record;
    }

    /**
     * Nothing to refresh or release.
     */
    @Override
    public void reload(Record resource) {
    }

    @Override
    public void unload(Record resource) {
    }
}
