/*
 * Six suits; only the first three carry numbers.
 */
package mahjong.game.engine.core.logic.table.play.model;

/**
 * The suit of a tile kind: three numbered suits, winds, dragons and flowers.
 */
public enum Suit {
    WAN, TIAO, BING, WIND, DRAGON, FLOWER;

    /**
     * MeldRules builds sequences only where this is true.
     */
    public boolean isNumbered() {
        return this == WAN || this == TIAO || this == BING;
    }
}
