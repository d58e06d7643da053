package app.render.shader;

import app.render.ShaderProgram;

/**
 * One program per layer, built on the GL thread. select makes a layer's program current for the
 * renderers of that layer.
 */
public final class ShaderCache {
    public static final int LAYERS = 7;

    private static final ShaderProgram[] programs = new ShaderProgram[LAYERS];
    private static ShaderProgram current;

    private ShaderCache() {
    }

    // GL thread; called again whenever the GL context is re-created.
    public static void init() {
        programs[0] = new TexturedSpriteShader();
        programs[1] = new ShaderProgram.SpriteProgram();
        programs[2] = new PointShader();
        programs[3] = new SpriteShader();
        programs[4] = new ColorQuadShader();
        programs[5] = new ShaderProgram.TextProgram();
        programs[6] = new TrailShader();
        current = null;
    }

    public static void select(int layer) {
        current = programs[layer];
        current.use();
    }

    public static ShaderProgram get() {
        return current;
    }
}
