/*
 * Each constant pairs a Suit with a Config: numbered kinds use Preset configs, which carry the
 * number, and the rest use Honor configs. of finds a numbered kind by scanning every constant.
 */
package mahjong.game.engine.core.logic.table.play.model;

import app.config.Config;

/**
 * The 34 tile kinds plus the 8 flowers. Declared suit first, then number ascending, so sorting by
 * kind keeps equal kinds together with the lowest number first.
 */
public enum TileKind {
    /**
     * The three numbered suits, nine kinds each, 27 in all.
     */
    WAN_1(Suit.WAN, Config.Preset.YI), WAN_2(Suit.WAN, Config.Preset.ER), WAN_3(Suit.WAN, Config.Preset.SAN),
    WAN_4(Suit.WAN, Config.Preset.SI), WAN_5(Suit.WAN, Config.Preset.WU), WAN_6(Suit.WAN, Config.Preset.LIU),
    WAN_7(Suit.WAN, Config.Preset.QI), WAN_8(Suit.WAN, Config.Preset.BA), WAN_9(Suit.WAN, Config.Preset.JIU),
    TIAO_1(Suit.TIAO, Config.Preset.YI), TIAO_2(Suit.TIAO, Config.Preset.ER), TIAO_3(Suit.TIAO, Config.Preset.SAN),
    TIAO_4(Suit.TIAO, Config.Preset.SI), TIAO_5(Suit.TIAO, Config.Preset.WU), TIAO_6(Suit.TIAO, Config.Preset.LIU),
    TIAO_7(Suit.TIAO, Config.Preset.QI), TIAO_8(Suit.TIAO, Config.Preset.BA), TIAO_9(Suit.TIAO, Config.Preset.JIU),
    BING_1(Suit.BING, Config.Preset.YI), BING_2(Suit.BING, Config.Preset.ER), BING_3(Suit.BING, Config.Preset.SAN),
    BING_4(Suit.BING, Config.Preset.SI), BING_5(Suit.BING, Config.Preset.WU), BING_6(Suit.BING, Config.Preset.LIU),
    BING_7(Suit.BING, Config.Preset.QI), BING_8(Suit.BING, Config.Preset.BA), BING_9(Suit.BING, Config.Preset.JIU),
    /**
     * Winds and dragons, seven honour kinds, making 34 with the numbered ones.
     */
    DONG(Suit.WIND, Config.Honor.DONG), NAN(Suit.WIND, Config.Honor.NAN),
    XI(Suit.WIND, Config.Honor.XI), BEI(Suit.WIND, Config.Honor.BEI),
    ZHONG(Suit.DRAGON, Config.Honor.ZHONG), FA(Suit.DRAGON, Config.Honor.FA), BAI(Suit.DRAGON, Config.Honor.BAI),
    /**
     * Eight flower kinds; MeldRules treats them only as single-tile melds.
     */
    CHUN(Suit.FLOWER, Config.Honor.CHUN), XIA(Suit.FLOWER, Config.Honor.XIA),
    QIU(Suit.FLOWER, Config.Honor.QIU), DONG_FLOWER(Suit.FLOWER, Config.Honor.DONG_FLOWER),
    MEI(Suit.FLOWER, Config.Honor.MEI), LAN(Suit.FLOWER, Config.Honor.LAN),
    ZHU(Suit.FLOWER, Config.Honor.ZHU), JU(Suit.FLOWER, Config.Honor.JU);

    public final Suit suit;
    public final Config config;

    TileKind(Suit suit, Config config) {
        this.suit = suit;
        this.config = config;
    }

    public Suit getSuit() {
        return suit;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * The kind of the same suit with the given number, or null for honours and numbers outside 1..9.
     */
    public static TileKind of(Suit suit, int number) {
        for (TileKind kind : values()) {
            if (kind.suit == suit && kind.config instanceof Config.Preset
                    && ((Config.Preset) kind.config).getNumber() == number) {
                return kind;
            }
        }
        return null;
    }
}
