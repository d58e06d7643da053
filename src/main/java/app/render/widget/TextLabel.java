/*
 * Lays out a text label and publishes it as renderer text parameters. Each setter that moves the
 * text calls updateLayout. That method places position at the pivot plus an anchor offset derived
 * from the measured text, and marks the transform dirty. apply, run during swap, rebuilds the
 * matrix only when it is dirty. It then copies text, font, cell size, colour and matrix into the
 * outgoing state.
 */
package app.render.widget;

import android.opengl.Matrix;
import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import app.render.pose.TextRenderer;
import scene.BufferUsage;

public class TextLabel extends VisibleBuffer<TextRenderer.TextParams> {

    public enum Anchor {
        Center,
        TopRight,
        TopLeft,
        TopCenter,
        BottomRight,
        BottomLeft,
        BottomCenter,
    }

    public static final long serialVersionUID7 = 1L;

    public static final int DEFAULT_WIDTH = 30;
    public static final int DEFAULT_HEIGHT = 40;

    public int width, height;
    public boolean matrixDirty;

    public String text;
    public BufferUsage font;
    public Corner color;
    public Anchor anchor;
    public float[] transformMatrix;
    public Corner position;
    public Corner pivot;
    public float rotation;

    public TextLabel(String text) {
        this(text, DEFAULT_WIDTH, DEFAULT_HEIGHT, BufferUsage.Static);
    }

    public TextLabel(String text, BufferUsage font) {
        this(text, DEFAULT_WIDTH, DEFAULT_HEIGHT, font);
    }

    public TextLabel(String text, int width, int height, BufferUsage font) {
        super(TextRenderer.TextParams.class);
        this.width = width;
        this.height = height;
        this.font = font;
        this.color = Corner.obtain(1f, 1f, 0f);
        transformMatrix = new float[16];
        this.anchor = Anchor.Center;
        position = Corner.obtain();
        pivot = Corner.obtain();
        // Starting dirty makes the first apply build the matrix.
        matrixDirty = true;
        // text is still null here, so even an empty string fails the equality check and the first
        // layout runs.
        setText(text);
    }

    // Half the text extent: widest line (tabs count as three characters) by line count.
    private Corner measureText() {
        int totalLength = text.length();
        int maxLength = 0;
        int maxLines = 1;
        int length = 0;

        for (int i = 0; i < totalLength; i++) {
            char c = text.charAt(i);

            switch (c) {
                case '\t':
                    length += 3;
                    break;
                case '\n':
                    maxLines++;
                    maxLength = maxLength < length ? length : maxLength;
                    length = 0;
                    break;
                default:
                    length++;
                    break;
            }

        }
        maxLength = maxLength < length ? length : maxLength;
        Corner r = Corner.obtain();
        // Integer math. For "ab\tc\nxy" the widest line is 6 columns and there are 2 lines. With
        // width 30 and height 40, the result is -90 by 40: text runs right from the origin and down.
        r.addX(-maxLength * width / 2);
        r.addY(maxLines * height / 2);
        return r;
    }

    private void updateMatrix() {
        // Only translation and rotation feed the matrix, so it is rebuilt only after one of them
        // changed.
        if (!matrixDirty) return;

        Matrix.setIdentityM(transformMatrix, 0);
        // Translate then rotate about z, so the label spins around its own position;
        // Matrix.rotateM takes degrees.
        Matrix.translateM(transformMatrix, 0, position.getX(), position.getY(), position.getZ());
        Matrix.rotateM(transformMatrix, 0, rotation, 0, 0, 1);

        matrixDirty = false;
    }

    private void updateLayout() {
        matrixDirty = true;
        Corner v;

        // measureText gives the centre offset, and scaling it picks a corner. With x: 0 gives
        // left, 1 centre and 2 right. With y: 0 gives top, 1 middle and 2 bottom. TopLeft needs no
        // offset at all.
        switch (anchor) {
            case Center:
                v = measureText();
                break;
            case TopRight:
                v = measureText();
                v.scaleX(2f);
                v.scaleY(0f);
                break;
            case TopCenter:
                v = measureText();
                v.scaleY(0f);
                break;
            case BottomRight:
                v = measureText();
                v.scaleX(2f);
                v.scaleY(2f);
                break;
            case BottomLeft:
                v = measureText();
                v.scaleX(0f);
                v.scaleY(2f);
                break;
            case BottomCenter:
                v = measureText();
                v.scaleY(2f);
                break;
            case TopLeft:
            default:
                v = Corner.obtain();
                break;
        }

        // Shifts by half a character cell with integer division, so a width of 31 gives -15. For
        // "ab" centred with 30 by 40 cells, v is (-30, 20) and becomes (-45, 0).
        v.addX(-width / 2);
        v.addY(-height / 2);
        // Rebuilt from the pivot each time, so repeated layouts never pile up offsets.
        position.set(pivot);
        position.add(v);
        Corner.release(v);
    }

    public void setColor(Corner value) {
        color.set(value);
    }

    public void setPivotVector(Vertex value) {
        // Only x and y are taken from the vector; the pivot keeps its depth.
        pivot.setXy(value);
        updateLayout();
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        updateLayout();
    }

    public void setZ(float z) {
        // Kept in the pivot too, so a later layout keeps the depth.
        pivot.setZ(z);
        position.setZ(z);
        matrixDirty = true;
    }

    public void setRotation(float value) {
        // Rotation does not move the anchor point, so no relayout is needed, only a matrix
        // rebuild.
        rotation = value;
        matrixDirty = true;
    }

    public void setAnchor(Anchor value) {
        anchor = value;
        updateLayout();
    }

    public void setPivot(float x, float y) {
        pivot.setX(x);
        pivot.setY(y);
        updateLayout();
    }

    @Override
    public void apply(TextRenderer.TextParams data) {
        // Sets the visible flag before the text fields are filled.
        super.apply(data);
        updateMatrix();
        data.text = text;
        data.usage = font;
        data.charWidth = width;
        data.charHeight = height;
        data.color.set(color);
        // data.matrix must hold at least 16 floats.
        System.arraycopy(transformMatrix, 0, data.matrix, 0, 16);
    }

    public void setText(String value) {
        // Null is stored as an empty string, and an unchanged value skips relayout.
        if (value == null) value = "";
        if (value.equals(text)) return;
        text = value;
        updateLayout();
    }
}
