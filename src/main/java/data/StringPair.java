/*
 * Holds a fixed, serializable pair of strings, a name and a value, both set once by the
 * constructor.
 */
package data;

import java.io.Serializable;

public class StringPair implements Serializable {
    public static final long serialVersionUID = 1L;

    public final String name;
    public final String value;

    public StringPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
