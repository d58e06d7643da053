/*
 * Bundles an index, key, tag and StringPair into one immutable serializable entry. The constructor
 * takes them in the order index, key, pair, tag, which differs from the field order.
 */
package data;

import java.io.Serializable;

public class Slot implements Serializable {
    public static final long serialVersionUID = 1L;
    public final int index;
    public final String tag;
    public final String key;
    public final StringPair pair;


    public Slot(int index, final String key, final StringPair pair, final String tag) {
        this.key = key;
        this.pair = pair;
        this.tag = tag;
        this.index = index;
    }
}
