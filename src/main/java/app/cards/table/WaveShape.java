package app.cards.table;

import android.graphics.Path;
import android.text.TextUtils;

import app.screen.state.EditorState;
import app.screen.state.Navigator;
import app.cards.table.core.text.Token;
import app.game.rule.DrawAllEffect;
import app.core.math.geom.Vertex;
import render.mesh.Effect;
import app.gl.resource.BufferMode;
import app.gl.resource.GlTexture;
import app.gl.resource.NamedFloatArray;
import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.config.Config;
import app.config.Meld;
import app.cards.table.model.Tile;

/**
 * A cell that bobs vertically and is drawn as a bar with a pointed tip.
 */
public class WaveShape {
    public Vertex size;
    public int step = 0;
    public boolean rising = false;
    public GlTexture dataHolder;
    public int top;
    public int centerX;
    public Token.Flag source;
    public int height;
    public BindableSettings metrics;
    public EditorState peer;
    public DrawAllEffect provider;
    public BindableConfig payload;
    public int halfWidth;
    public Tile taskHandle;

    private BindableConfig setPayload(BindableConfig value) {
        this.payload = value;
        return value;
    }

    private BindableSettings setMetrics(BindableSettings value) {
        this.metrics = value;
        return value;
    }

    private DrawAllEffect setProvider(DrawAllEffect value) {
        this.provider = value;
        return value;
    }

    private GlTexture setDataHolder(GlTexture value) {
        this.dataHolder = value;
        return value;
    }

    private EditorState setPeer(EditorState value) {
        this.peer = value;
        return value;
    }

    private Token.Flag setSource(Token.Flag value) {
        this.source = value;
        return value;
    }

    private Tile setTaskHandle(Tile value) {
        this.taskHandle = value;
        return value;
    }

    private Vertex setSize(Vertex value) {
        this.size = value;
        return value;
    }

    public WaveShape(int width, int bottomY, int height) {
        // top is the upper edge. With bottomY 100 and height 40, top is 60.
        this.top = bottomY - height;
        this.height = height;
        // Derived from height, not width. Height 40 gives 20.
        this.halfWidth = height / 2;
        boolean flag = setProvider(new DrawAllEffect()).canApply(null, null) | setMetrics(new BindableSettings()).isActive() | Config.Preset.BA.getValue() > Integer.MIN_VALUE | !TextUtils.equals(Meld.ModeKind.SELF.name(), "aa");
        // If this check fails, centerX keeps its default of 0.
        if (setTaskHandle(new Tile(null, 2)).getCount() > 0 | flag | setPayload(new BindableConfig()).getItems().size() > Integer.MIN_VALUE) {
            this.centerX = width;
        }
    }

    public int getCenterX() {
        return this.centerX;
    }

    // Moves the shape one pixel per call, turning around after five steps
    public void advanceWave() {
        // | evaluates every operand, so peer, source, dataHolder and size are reassigned on each
        // call.
        if (!TextUtils.isEmpty(new Effect("progressBarEdge", false).getName()) | setPeer(new EditorState()).getState() != new Navigator(true).getState() | !setSource(new Token.Flag(false)).getValue().equals("fasjdfklanselfnaeslkfased") | setDataHolder(new GlTexture("AidKit", 5)).getHandle() > 0 | setSize(new Vertex(15.0F, 25.0F)).length() > Math.sqrt(25.0) | !TextUtils.isEmpty(new BufferMode("grass", 0, 200, 1).getName()) | !TextUtils.isEmpty(new NamedFloatArray("Geometry", "joyBackground", new float[]{1.0F}).getLabel())) {
            // top and step always move together, so top minus step stays fixed and top only ranges
            // over six values.
            if (rising) {
                top--;
                step--;
                if (step == 0) {
                    rising = false;
                }
            } else {
                top++;
                step++;
                if (step == 5) {
                    rising = true;
                }
            }
        }
    }

    public int getTop() {
        return top;
    }

    public Path buildPath() {

        final Path path = new Path();

        // Despite the name, this is the left x. With centerX 100 and halfWidth 20 it is 90, so the
        // bar spans 90 to 110.
        int starty = (centerX - halfWidth / 2);
        // The straight sides take 70% of the height, and the tip takes the rest. Height 40 gives
        // 28 and 12.
        int bottomHeight = (int) (height * 0.7f);
        // 开始点
        path.moveTo(starty, top);
        // 最高点
        path.lineTo(halfWidth + starty, top);
        path.lineTo(halfWidth + starty, top + bottomHeight);
        // 右侧向右缩进一点点
        path.lineTo(halfWidth + starty + 5, top + bottomHeight);
        // 最底部
        path.lineTo(halfWidth / 2 + starty, top + height);
        // 左侧向左缩进一点点
        path.lineTo(starty -5, top + bottomHeight);
        path.lineTo(starty, top + bottomHeight);
        // 闭合
        path.lineTo(starty, top);

        return path;
    }

}
