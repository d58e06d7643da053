package app.render.shader;

import app.render.ShaderProgram;

/**
 * Layer 4: flat colour.
 */
public class ColorQuadShader extends ShaderProgram {
    public static final String VERTEX =
            "uniform mat4 u_MVPMatrix;\n" +
            "attribute vec3 a_Position;\n" +
            "void main() {\n" +
            "  gl_Position = u_MVPMatrix * vec4(a_Position, 1.0);\n" +
            "}\n";
    public static final String FRAGMENT =
            "precision mediump float;\n" +
            "uniform vec4 u_Color;\n" +
            "void main() {\n" +
            "  gl_FragColor = u_Color;\n" +
            "}\n";

    public final int positionLocation, mvpLocation, colorLocation;

    public ColorQuadShader() {
        super(VERTEX, FRAGMENT);
        positionLocation = attribute("a_Position");
        mvpLocation = uniform("u_MVPMatrix");
        colorLocation = uniform("u_Color");
    }
}
