/*
 * Compiles a vertex shader and a fragment shader, links them into one program and keeps its
 * handle. A compile or link failure deletes the failed object and throws IllegalStateException
 * carrying the GL info log. Subclasses pass their GLSL to the super constructor and only then look
 * up locations, since the lookups need handle. TextProgram draws 2D positions with a texture
 * tinted by a colour; SpriteProgram draws 3D positions with a plain texture.
 */
package app.render;

import android.opengl.GLES20;

/**
 * A linked GL program. Compiles and links on the GL thread; subclasses read their attribute and
 * uniform locations into public fields.
 */
public abstract class ShaderProgram {
    public int handle;

    public ShaderProgram(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        handle = GLES20.glCreateProgram();
        GLES20.glAttachShader(handle, vertex);
        GLES20.glAttachShader(handle, fragment);
        GLES20.glLinkProgram(handle);
        int[] status = new int[1];
        GLES20.glGetProgramiv(handle, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders stay attached to the program, so they can be flagged for deletion now.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // The shader objects are already flagged for deletion on both paths, so only the program
        // needs deleting here.
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(handle);
            GLES20.glDeleteProgram(handle);
            throw new IllegalStateException("Program link failed: " + log);
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // The log is read before the shader is deleted, while the object still exists.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("Shader compile failed: " + log);
        }
        return shader;
    }

    // Makes this program current. The frame renderer already selected it, so this only re-binds.
    public void use() {
        GLES20.glUseProgram(handle);
    }

    protected int attribute(String name) {
        // GL returns -1 for a name that isn't an active attribute, including one the compiler
        // dropped as unused.
        return GLES20.glGetAttribLocation(handle, name);
    }

    protected int uniform(String name) {
        // Likewise, GL returns -1 for a missing or inactive uniform; setting a uniform at location
        // -1 is ignored by GL.
        return GLES20.glGetUniformLocation(handle, name);
    }

    /**
     * Layer 5: glyph texture times colour.
     */
    public static class TextProgram extends ShaderProgram {
        /**
         * Takes two-float positions and texture coordinates, matching TextMesh's x, y, u, v
         * vertices, and places them at z 0 through the MVP matrix.
         */
        public static final String VERTEX =
                "uniform mat4 u_MVPMatrix;\n" +
                "attribute vec2 a_Position;\n" +
                "attribute vec2 a_TexCoord;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "  v_TexCoord = a_TexCoord;\n" +
                "  gl_Position = u_MVPMatrix * vec4(a_Position, 0.0, 1.0);\n" +
                "}\n";
        /**
         * GLSL ES fragment shaders need a default float precision. The texel is multiplied by
         * u_Color, so the colour's alpha also scales the glyph's alpha.
         */
        public static final String FRAGMENT =
                "precision mediump float;\n" +
                "uniform sampler2D u_Texture;\n" +
                "uniform vec4 u_Color;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(u_Texture, v_TexCoord) * u_Color;\n" +
                "}\n";

        public final int positionAttr, texCoordAttr, matrixUniform, colorUniform, textureUniform;

        public TextProgram() {
            super(VERTEX, FRAGMENT);
            positionAttr = attribute("a_Position");
            texCoordAttr = attribute("a_TexCoord");
            matrixUniform = uniform("u_MVPMatrix");
            colorUniform = uniform("u_Color");
            textureUniform = uniform("u_Texture");
        }
    }

    /**
     * Layer 1: unlit textured model.
     */
    public static class SpriteProgram extends ShaderProgram {
        /**
         * Same as the text shader but with three-float positions.
         */
        public static final String VERTEX =
                "uniform mat4 u_MVPMatrix;\n" +
                "attribute vec3 a_Position;\n" +
                "attribute vec2 a_TexCoord;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "  v_TexCoord = a_TexCoord;\n" +
                "  gl_Position = u_MVPMatrix * vec4(a_Position, 1.0);\n" +
                "}\n";
        /**
         * No colour uniform: the texel is written as sampled.
         */
        public static final String FRAGMENT =
                "precision mediump float;\n" +
                "uniform sampler2D u_Texture;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(u_Texture, v_TexCoord);\n" +
                "}\n";

        public final int positionAttr, texCoordAttr, matrixUniform, textureUniform;

        public SpriteProgram() {
            super(VERTEX, FRAGMENT);
            positionAttr = attribute("a_Position");
            texCoordAttr = attribute("a_TexCoord");
            matrixUniform = uniform("u_MVPMatrix");
            textureUniform = uniform("u_Texture");
        }
    }
}
