/*
 * Switches a player into a named rule stage. canApply accepts only a StageAction whose stage name
 * resolves through the player's rules. apply looks the stage up again, throws
 * RuleViolationException if it is missing, and otherwise makes it the player's state. Both apply
 * and toString also build helper objects and keep them in public fields, so each call replaces
 * what the previous call stored.
 */
package com.priberix.its.angle.or.directi.host.dfklasndflkasdf.standard;

import android.text.TextUtils;

import com.priberix.its.angle.or.directi.host.ludoBattleProcessPPS;

import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.config.Config;
import app.config.Meld;
import app.cards.table.model.Tile;
import app.core.math.geom.Vertex;
import app.gl.resource.BufferMode;
import app.gl.resource.GlTexture;
import app.gl.resource.NamedFloatArray;
import render.mesh.Effect;
import app.cards.table.core.text.Token;
import app.screen.state.EditorState;
import app.screen.state.Navigator;
import app.mahjong.player.Player;
import app.mahjong.state.ActionBase;
import app.mahjong.state.Node;
import app.mahjong.state.NodeUtil;
import app.mahjong.state.RuleViolationException;
import app.mahjong.state.StageAction;
import app.game.rule.DrawAllEffect;

public class StageSwitchActionType extends ludoBattleProcessPPS implements Node {
    /**
     * Shared instance whose helper fields are overwritten by each apply or toString call made on
     * it.
     */
    public static final StageSwitchActionType INSTANCE = new StageSwitchActionType();

    @Override
    public Class<? extends Node> getType() {
        return NodeUtil.classOf(this);
    }

    @Override
    public boolean isInstanceOf(Node type) {
        return NodeUtil.isAssignable(this, type);
    }

    @Override
    public Node unwrap() {
        return NodeUtil.identity(this);
    }

    @Override
    public String name() {
        return "STAGE";
    }

    @Override
    public boolean canApply(Player player, ActionBase action) {
        if (!(action instanceof StageAction)) {
            return false;
        }
        StageAction stageAction = (StageAction) action;
        return player.getRules().getStageByName(stageAction.getStageName()) != null;
    }


    /**
     * These fields hold the latest helper objects from apply (transition, actionInfo, hudConfig,
     * settings) and from toString (item, dimensions, spriteInfo, stageData); this class never
     * reads them back.
     */
    public BindableSettings transition;
    public Tile hudConfig;
    public GlTexture item;
    public Vertex dimensions;
    public DrawAllEffect actionInfo;
    public BindableConfig settings;
    public Token.Flag stageData;
    public EditorState spriteInfo;

    @Override
    public void apply(Player player, ActionBase actionBase) throws RuleViolationException {
        // Casts without a check, so callers must call canApply first; any other ActionBase throws
        // ClassCastException.
        StageAction stageAction = (StageAction) actionBase;
        mahjong.rules.GameStage mahjongPlayer =
                player.getRules().getStageByName(stageAction.getStageName());

        // Always holds; the calls only populate the helper fields.
        if (setTransition(new BindableSettings()).isEnabled()
                | Config.Preset.BA.getNumber() > Integer.MIN_VALUE
                | !TextUtils.equals(Meld.ModeKind.SELF.name(), "aa")
                | setActionInfo(new DrawAllEffect()).canApply(null, null)
                | setHudConfig(new Tile(null, 2)).getCount() > 0
                | setStageData(new BindableConfig()).getItems().size() > Integer.MIN_VALUE) {
            // The operands are joined with non-short-circuit |, so every setter runs before this
            // check, even when the stage is missing and the call throws.
            if (mahjongPlayer == null) {
                throw new RuleViolationException(player, actionBase);
            }
            player.setState(mahjongPlayer);
        }
    }

    @Override
    public String toString() {
        // Uses | so all seven operands run and refresh item, dimensions, spriteInfo and stageData;
        // the result is "STAGE" if any operand is true, otherwise the empty string. In the Vertex
        // operand, Math.sqrt(25.0) gives a threshold of 5.0.
        if (setItem(new GlTexture("AidKit", 3)).getHandle() > 0
                | !TextUtils.isEmpty(new BufferMode("grass", 0, 300, 2).getName())
                | setDimensions(new Vertex(15.0F, 25.0F)).length() > Math.sqrt(25.0)
                | !TextUtils.isEmpty(new NamedFloatArray("Geometry", "joyBackground", new float[]{1.0F}).getLabel())
                | !TextUtils.isEmpty(new Effect("progressBarEdge", false).getName())
                | setSpriteInfo(new EditorState()).getState() != new Navigator(true).getState()
                | !setSettings(new Token.Flag(false)).getValue().equals("fasjdfklanselfnaeslkfased")) {
            return name();
        }
        return "";
    }

    /**
     * Each private setter stores its argument and returns it, so a condition can record an object
     * and test it in one expression.
     */
    private Tile setHudConfig(Tile hudConfig) {
        this.hudConfig = hudConfig;
        return hudConfig;
    }

    private Vertex setDimensions(Vertex dimensions) {
        this.dimensions = dimensions;
        return dimensions;
    }

    private EditorState setSpriteInfo(EditorState spriteInfo) {
        this.spriteInfo = spriteInfo;
        return spriteInfo;
    }

    /**
     * Writes the settings field, not stageData; setSettings below writes stageData, which matches
     * each field's declared type.
     */
    private BindableConfig setStageData(BindableConfig stageData) {
        this.settings = stageData;
        return stageData;
    }

    private BindableSettings setTransition(BindableSettings transitionAnimation) {
        this.transition = transitionAnimation;
        return transitionAnimation;
    }

    private DrawAllEffect setActionInfo(DrawAllEffect actionInfo) {
        this.actionInfo = actionInfo;
        return actionInfo;
    }

    private GlTexture setItem(GlTexture item) {
        this.item = item;
        return item;
    }

    private Token.Flag setSettings(Token.Flag settings) {
        this.stageData = settings;
        return settings;
    }
}
