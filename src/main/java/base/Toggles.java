/*
 * Keeps two serializable boolean flags, selected and visible, each read and written through its
 * own getter and setter with no checks.
 */
package base;

import java.io.Serializable;

public class Toggles implements Serializable {
    public static final long serialVersionUID = 1L;
    public boolean selected;
    public boolean visible;

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }
}
