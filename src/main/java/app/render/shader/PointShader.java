package app.render.shader;

import app.render.ShaderProgram;

/**
 * Layer 2: a burst of textured points that spreads out and fades over the duration.
 */
public class PointShader extends ShaderProgram {
    public static final String VERTEX =
            "uniform mat4 u_MVPMatrix;\n" +
            "uniform vec2 u_Time;\n" +
            "uniform vec2 u_Spread;\n" +
            "uniform float u_PointSize;\n" +
            "attribute vec3 a_Position;\n" +
            "varying float v_T;\n" +
            "void main() {\n" +
            "  float t = clamp(u_Time.y / u_Time.x, 0.0, 1.0);\n" +
            "  v_T = t;\n" +
            "  vec3 pos = a_Position * t * vec3(u_Spread.x, u_Spread.x, u_Spread.y);\n" +
            "  gl_PointSize = u_PointSize;\n" +
            "  gl_Position = u_MVPMatrix * vec4(pos, 1.0);\n" +
            "}\n";
    public static final String FRAGMENT =
            "precision mediump float;\n" +
            "uniform vec4 u_StartColor;\n" +
            "uniform vec4 u_EndColor;\n" +
            "uniform sampler2D u_Texture;\n" +
            "varying float v_T;\n" +
            "void main() {\n" +
            "  vec4 color = mix(u_StartColor, u_EndColor, v_T) * texture2D(u_Texture, gl_PointCoord);\n" +
            "  gl_FragColor = vec4(color.rgb, color.a * (1.0 - v_T));\n" +
            "}\n";

    public final int positionLocation;
    public final int mvpMatrixLocation, timeLocation, spreadLocation, pointSizeLocation;
    public final int startColorLocation, endColorLocation, textureLocation;

    public PointShader() {
        super(VERTEX, FRAGMENT);
        positionLocation = attribute("a_Position");
        mvpMatrixLocation = uniform("u_MVPMatrix");
        timeLocation = uniform("u_Time");
        spreadLocation = uniform("u_Spread");
        pointSizeLocation = uniform("u_PointSize");
        startColorLocation = uniform("u_StartColor");
        endColorLocation = uniform("u_EndColor");
        textureLocation = uniform("u_Texture");
    }
}
