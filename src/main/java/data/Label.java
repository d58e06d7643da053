/*
 * Wraps one final text string in a serializable object.
 */
package data;

import java.io.Serializable;

public class Label implements Serializable {
    public static final long serialVersionUID = 1L;
    public final String text;

    public Label(final String text) {
        this.text = text;
    }
}
