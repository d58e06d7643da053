/*
 * Wraps a single mutable boolean in a serializable holder that can be passed around and changed in
 * place; the outer class cannot be instantiated and serves only to hold Flag.
 */
package app.cards.table.core.text;

import java.io.Serializable;

/**
 * Holder of the boolean flag kept by the helpers' checks.
 */
public final class Token {
    private Token() {
    }

    public static class Flag implements Serializable {
        public boolean value;

        public Flag(boolean value) {
            this.value = value;
        }

        public String getValue() {
            return String.valueOf(value);
        }
    }
}
