package app.render.shader;

import app.render.ShaderProgram;

/**
 * Layer 0: lit textured model, lit from the slot A point.
 */
public class TexturedSpriteShader extends ShaderProgram {
    public static final String VERTEX =
            "uniform mat4 u_MVPMatrix;\n" +
            "uniform mat4 u_ModelMatrix;\n" +
            "uniform mat3 u_NormalMatrix;\n" +
            "attribute vec3 a_Position;\n" +
            "attribute vec3 a_Normal;\n" +
            "attribute vec2 a_TexCoord;\n" +
            "varying vec3 v_WorldPos;\n" +
            "varying vec3 v_Normal;\n" +
            "varying vec2 v_TexCoord;\n" +
            "void main() {\n" +
            "  v_WorldPos = (u_ModelMatrix * vec4(a_Position, 1.0)).xyz;\n" +
            "  v_Normal = normalize(u_NormalMatrix * a_Normal);\n" +
            "  v_TexCoord = a_TexCoord;\n" +
            "  gl_Position = u_MVPMatrix * vec4(a_Position, 1.0);\n" +
            "}\n";
    public static final String FRAGMENT =
            "precision mediump float;\n" +
            "uniform vec3 u_Camera;\n" +
            "uniform vec4 u_Color;\n" +
            "uniform sampler2D u_Texture;\n" +
            "varying vec3 v_WorldPos;\n" +
            "varying vec3 v_Normal;\n" +
            "varying vec2 v_TexCoord;\n" +
            "void main() {\n" +
            "  float light = 0.3 + 0.7 * max(dot(normalize(v_Normal), normalize(u_Camera - v_WorldPos)), 0.0);\n" +
            "  vec4 color = texture2D(u_Texture, v_TexCoord) * u_Color;\n" +
            "  gl_FragColor = vec4(color.rgb * light, color.a);\n" +
            "}\n";

    public final int positionLocation, normalLocation, texCoordLocation;
    public final int mvpLocation, modelMatrixLocation, normalMatrixLocation, cameraLocation, colorLocation, samplerLocation;

    public TexturedSpriteShader() {
        super(VERTEX, FRAGMENT);
        positionLocation = attribute("a_Position");
        normalLocation = attribute("a_Normal");
        texCoordLocation = attribute("a_TexCoord");
        mvpLocation = uniform("u_MVPMatrix");
        modelMatrixLocation = uniform("u_ModelMatrix");
        normalMatrixLocation = uniform("u_NormalMatrix");
        cameraLocation = uniform("u_Camera");
        colorLocation = uniform("u_Color");
        samplerLocation = uniform("u_Texture");
    }
}
