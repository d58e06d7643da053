/*
 * Extends NamedObject with public serializable fields: an array of Slot entries, a Label, a title,
 * two floats and two flags, each with a plain getter. Only the name goes through the constructor,
 * so every other field keeps its default (null, 0 or false) until it is assigned directly.
 */
package data;

import app.gl.resource.NamedObject;

public class Record extends NamedObject {
    public static final long serialVersionUID = 1L;
    public Slot[] entries;

    public Label label;
    public String title;
    public float depth;
    public float rate;
    public boolean enabled;
    public boolean active;


    public Record(String name) {
        super(name);
    }

    public Slot[] getEntries() {
        return entries;
    }

    public float getDepth() {
        return depth;
    }

    public Label getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public float getRate() {
        return rate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }
}
