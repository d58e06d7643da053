/*
 * Loads a GlTexture either at once on the GL thread or as an empty handle that a queued reload
 * fills. upload decodes the PNG, rendering the font into a glyph grid only when the image file is
 * missing, then creates and fills a GL texture. unload deletes the handle on the GL thread,
 * queueing the delete when called elsewhere.
 */
package render.mesh;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.core.threading.ThreadingGlobals;
import app.gl.mesh.TextMesh;
import app.gl.resource.GlTexture;

/**
 * Texture loader for Textures/<name>.png. With mipmap set, the texture gets mipmaps and trilinear
 * filtering. A font (Fonts/<name>.ttf, when there is no such image) becomes a 16 x 16 grid of its
 * glyphs, char c in cell (c % 16, c / 16), as TextMesh expects.
 */
public class Effect implements ResourceLoader<GlTexture> {

    public final String name;
    public final boolean mipmap;

    public Effect(String name, boolean mipmap) {
        this.name = name;
        this.mipmap = mipmap;
    }

    @Override
    public String getName() {
        return name;
    }

    private static boolean onGlThread() {
        // False without a renderer, which sends load down the queued path.
        return ThreadingGlobals.renderer != null && ThreadingGlobals.renderer.isGlThread();
    }

    @Override
    public GlTexture load() {
        if (onGlThread())
            return new GlTexture(name, upload());

        // Off the GL thread the texture starts without a handle and is uploaded before the next frame.
        final GlTexture texture = new GlTexture(name, 0);
        // With no renderer nothing is queued, and the texture keeps handle 0.
        if (ThreadingGlobals.renderer != null) {
            ThreadingGlobals.renderer.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    reload(texture);
                }
            });
        }
        return texture;
    }

    private int upload() {
        Bitmap bitmap;
        AssetManager assets = ThreadingGlobals.context.getAssets();
        try (InputStream in = assets.open("Textures/" + name + ".png")) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            bitmap = glyphGrid(Typeface.createFromAsset(assets, "Fonts/" + name + ".ttf"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // decodeStream returns null for data it cannot decode.
        if (bitmap == null)
            throw new IllegalStateException("Can't decode texture " + name);

        int[] handles = new int[1];
        // Every upload creates a new handle, which reload stores in place of the old one.
        GLES20.glGenTextures(1, handles, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handles[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                mipmap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping stops samples at the texture's edge from wrapping to the opposite side.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (mipmap) GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // GL holds its own copy after texImage2D, so the bitmap can be freed.
        bitmap.recycle();
        return handles[0];
    }

    // White glyphs on transparent, so the text colour comes from the shader.
    private static Bitmap glyphGrid(Typeface font) {
        // 32-pixel cells, so a 16-cell grid makes a 512 x 512 bitmap.
        int cell = 32;
        Bitmap bitmap = Bitmap.createBitmap(cell * TextMesh.GRID, cell * TextMesh.GRID, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(font);
        paint.setColor(Color.WHITE);
        paint.setTextSize(cell * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Codes below 32 are control characters and stay empty. With 16 cells, 'A' (65) lands in
        // column 1, row 4, drawn centred at x 48 with its baseline at y 153.6.
        for (int c = 32; c < TextMesh.GRID * TextMesh.GRID; c++)
            canvas.drawText(String.valueOf((char) c), (c % TextMesh.GRID + 0.5f) * cell, (c / TextMesh.GRID + 0.8f) * cell, paint);
        return bitmap;
    }

    // GL thread: uploads again, e.g. after the GL context was lost.
    @Override
    public void reload(GlTexture texture) {
        texture.setHandle(upload());
    }

    @Override
    public void unload(GlTexture texture) {
        // Handle 0 was never uploaded, so there is nothing to delete.
        if (texture.getHandle() == 0) return;
        // The handle is read now, so the deletion targets it even if the texture gets another
        // later.
        final int[] handles = {texture.getHandle()};
        if (onGlThread()) {
            GLES20.glDeleteTextures(1, handles, 0);
        } else if (ThreadingGlobals.renderer != null) {
            ThreadingGlobals.renderer.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    GLES20.glDeleteTextures(1, handles, 0);
                }
            });
        }
    }
}
