/*
 * Loads a named string list from the app assets. load reads the text file under Lists, trims each
 * line and skips blank ones, so order and duplicates are kept. The bare name is also the resource
 * name, and reload and unload do nothing.
 */
package app.engine.resources.keys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.core.threading.ThreadingGlobals;
import app.gl.resource.NamedStringList;
import render.mesh.ResourceLoader;

/**
 * Name list from Lists/<name>.txt, one entry per non-empty line.
 */
public class ListKey implements ResourceLoader<NamedStringList> {

    public final String name;

    public ListKey(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public NamedStringList load() {
        NamedStringList list = new NamedStringList(name);
        list.values = new ArrayList<>();
        // A missing or unreadable asset comes out as a RuntimeException wrapping the IOException,
        // and try-with-resources closes the reader in both cases.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ThreadingGlobals.context.getAssets().open("Lists/" + name + ".txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                // Lines "  a  ", "" and " " yield only "a".
                if (!line.trim().isEmpty()) list.values.add(line.trim());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    @Override
    public void reload(NamedStringList resource) {
    }

    @Override
    public void unload(NamedStringList resource) {
    }
}
