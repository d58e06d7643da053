/*
 * Lays a string out as textured quads, one per drawable character, by walking the text once with a
 * column and line cursor. It tracks the bounding box of everything emitted, and build returns the
 * vertices, their count and that box.
 */
package app.gl.mesh;

import app.core.math.geom.Corner;
import render.mesh.Mesh;
import render.mesh.MeshData;
import scene.BufferUsage;

/**
 * Two triangles of (x, y, u, v) per glyph. The font texture is a 16 x 16 grid of glyphs, char c in
 * cell (c % 16, c / 16) with v = 0 at the top. Column col spans x from col * w + w / 2 to
 * col * w + 3w / 2 and line j spans y from -j * h - h / 2 to -j * h + h / 2; TextLabel's anchor
 * offsets are measured against this layout. A tab advances three columns.
 */
public class TextMesh extends Mesh {

    public static final int GRID = 16;

    public final String text;
    public final int charWidth, charHeight;

    public TextMesh(String text, BufferUsage usage, int charWidth, int charHeight) {
        super("Text:" + usage + ":" + charWidth + "x" + charHeight + ":" + text, usage);
        this.text = text == null ? "" : text;
        this.charWidth = charWidth;
        this.charHeight = charHeight;
    }

    @Override
    public MeshData build() {
        // Sized for the worst case of 24 floats per character. Newlines and tabs emit nothing, so
        // the array is trimmed after the loop.
        float[] data = new float[text.length() * 24];
        int n = 0, col = 0, line = 0;
        float minX = 0, minY = 0, maxX = 0, maxY = 0;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                line++;
                col = 0;
                continue;
            }
            if (c == '\t') {
                col += 3;
                continue;
            }
            // Characters beyond the 256 grid cells are drawn as '?' rather than sampling outside
            // the texture.
            if (c >= GRID * GRID) c = '?';

            float x0 = col * charWidth + charWidth / 2f, x1 = x0 + charWidth;
            float y1 = -line * charHeight + charHeight / 2f, y0 = y1 - charHeight;
            float u0 = (c % GRID) / (float) GRID, u1 = u0 + 1f / GRID;
            float v0 = (c / GRID) / (float) GRID, v1 = v0 + 1f / GRID;
            // Six vertices of x, y, u, v: top-left, bottom-left, top-right, then bottom-left,
            // bottom-right, top-right.
            float[] quad = {
                    x0, y1, u0, v0,
                    x0, y0, u0, v1,
                    x1, y1, u1, v0,
                    x0, y0, u0, v1,
                    x1, y0, u1, v1,
                    x1, y1, u1, v0,
            };
            System.arraycopy(quad, 0, data, n * 24, 24);
            // The first glyph seeds the bounds so they don't include the origin; with no glyphs,
            // min and max stay at zero.
            if (n == 0) {
                minX = x0; maxX = x1; minY = y0; maxY = y1;
            }
            minX = Math.min(minX, x0);
            maxX = Math.max(maxX, x1);
            minY = Math.min(minY, y0);
            maxY = Math.max(maxY, y1);
            n++;
            col++;
        }

        float[] vertices = new float[n * 24];
        System.arraycopy(data, 0, vertices, 0, vertices.length);
        Corner min = new Corner(), max = new Corner();
        min.setXYZ(minX, minY, 0);
        max.setXYZ(maxX, maxY, 0);
        // For A, B, newline, C with 8 x 16 cells there are three glyphs: 72 floats and 18
        // vertices. The bounds run x 4 to 20 and y -24 to 8.
        return new MeshData(toFloatBuffer(vertices), n * 6, min, max);
    }
}
