/*
 * Represents a tile face as either a numbered Preset or an unnumbered Honor; both are enums and
 * share the name method.
 */
package app.config;

/**
 * The face of a tile kind. Numbered faces are {@link Preset}; winds, dragons and flowers are
 * {@link Honor}.
 */
public interface Config {

    String name();

    /**
     * The numbered faces 1 to 9.
     */
    enum Preset implements Config {
        YI, ER, SAN, SI, WU, LIU, QI, BA, JIU;

        public int getNumber() {
            // The number follows declaration order, so YI is 1 and JIU is 9. Reordering the
            // constants changes every number.
            return ordinal() + 1;
        }

        // Aliases of getNumber().
        public int getValue() {
            return getNumber();
        }

        public int getLevel() {
            return getNumber();
        }

        public int getCount() {
            return getNumber();
        }

        public int value() {
            return getNumber();
        }
    }

    /**
     * Faces without a number.
     */
    enum Honor implements Config {
        DONG, NAN, XI, BEI, ZHONG, FA, BAI, CHUN, XIA, QIU, DONG_FLOWER, MEI, LAN, ZHU, JU
    }
}
