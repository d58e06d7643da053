package app.resource.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.core.threading.ThreadingGlobals;
import app.gl.resource.NamedFloatArray;
import render.mesh.ResourceLoader;

/**
 * Sprite region from Images/sprites.txt, one line per sprite: name texture x y w h (UV units).
 */
public class NamedFloatLoader implements ResourceLoader<NamedFloatArray> {

    public static final String SPRITES = "Images/sprites.txt";

    public final String name;

    public NamedFloatLoader(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public NamedFloatArray load() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ThreadingGlobals.context.getAssets().open(SPRITES), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 6 && parts[0].equals(name)) {
                    float[] values = new float[4];
                    for (int i = 0; i < 4; i++) values[i] = Float.parseFloat(parts[i + 2]);
                    return new NamedFloatArray(name, parts[1], values);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalStateException("No sprite " + name + " in " + SPRITES);
    }

    @Override
    public void reload(NamedFloatArray resource) {
    }

    @Override
    public void unload(NamedFloatArray resource) {
    }
}
