package app.render.shader;

import app.render.ShaderProgram;

/**
 * Layer 6: trail of points. Each point lives for the trail's lifetime from its spawn time and
 * drifts along the local -Y axis while it fades.
 */
public class TrailShader extends ShaderProgram {
    public static final String VERTEX =
            "uniform mat4 u_MVPMatrix;\n" +
            "uniform vec2 u_Length;\n" +
            "uniform vec2 u_Size;\n" +
            "attribute vec3 a_Position;\n" +
            "attribute float a_Age;\n" +
            "varying float v_T;\n" +
            "void main() {\n" +
            "  float t = (u_Length.y - a_Age) / u_Length.x;\n" +
            "  v_T = t;\n" +
            "  bool hidden = a_Age <= 0.0 || t < 0.0 || t >= 1.0;\n" +
            "  vec3 pos = a_Position + vec3(0.0, -t * u_Size.y, 0.0);\n" +
            "  gl_PointSize = hidden ? 0.0 : u_Size.x;\n" +
            "  gl_Position = hidden ? vec4(2.0, 2.0, 2.0, 1.0) : u_MVPMatrix * vec4(pos, 1.0);\n" +
            "}\n";
    public static final String FRAGMENT =
            "precision mediump float;\n" +
            "uniform vec4 u_StartColor;\n" +
            "uniform vec4 u_EndColor;\n" +
            "uniform sampler2D u_Texture;\n" +
            "varying float v_T;\n" +
            "void main() {\n" +
            "  gl_FragColor = mix(u_StartColor, u_EndColor, clamp(v_T, 0.0, 1.0)) * texture2D(u_Texture, gl_PointCoord);\n" +
            "}\n";

    public final int positionLocation, ageLocation;
    public final int mvpMatrixLocation, lengthLocation, sizeLocation;
    public final int startColorLocation, endColorLocation, textureLocation;

    public TrailShader() {
        super(VERTEX, FRAGMENT);
        positionLocation = attribute("a_Position");
        ageLocation = attribute("a_Age");
        mvpMatrixLocation = uniform("u_MVPMatrix");
        lengthLocation = uniform("u_Length");
        sizeLocation = uniform("u_Size");
        startColorLocation = uniform("u_StartColor");
        endColorLocation = uniform("u_EndColor");
        textureLocation = uniform("u_Texture");
    }
}
