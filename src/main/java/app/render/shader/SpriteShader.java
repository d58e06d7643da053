package app.render.shader;

import app.render.ShaderProgram;

/**
 * Layer 3: UI sprite; the texture matrix selects the sprite's region of its texture.
 */
public class SpriteShader extends ShaderProgram {
    public static final String VERTEX =
            "uniform mat4 u_MVPMatrix;\n" +
            "uniform mat3 u_TexMatrix;\n" +
            "attribute vec2 a_Position;\n" +
            "attribute vec2 a_TexCoord;\n" +
            "varying vec2 v_TexCoord;\n" +
            "void main() {\n" +
            "  v_TexCoord = (u_TexMatrix * vec3(a_TexCoord, 1.0)).xy;\n" +
            "  gl_Position = u_MVPMatrix * vec4(a_Position, 0.0, 1.0);\n" +
            "}\n";
    public static final String FRAGMENT =
            "precision mediump float;\n" +
            "uniform vec4 u_Color;\n" +
            "uniform sampler2D u_Texture;\n" +
            "varying vec2 v_TexCoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(u_Texture, v_TexCoord) * u_Color;\n" +
            "}\n";

    public final int positionLocation, texCoordLocation;
    public final int mvpLocation, texMatrixLocation, colorLocation, samplerLocation;

    public SpriteShader() {
        super(VERTEX, FRAGMENT);
        positionLocation = attribute("a_Position");
        texCoordLocation = attribute("a_TexCoord");
        mvpLocation = uniform("u_MVPMatrix");
        texMatrixLocation = uniform("u_TexMatrix");
        colorLocation = uniform("u_Color");
        samplerLocation = uniform("u_Texture");
    }
}
