/*
 * Lists and loads editor maps stored in maps under the app's files folder. loadMap checks the name
 * and the file, deserializes one Landscape and installs it as world content, turning every failure
 * into MapLoadException.
 */
package app.project.module.source.base.shared.main.core.map;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.core.threading.ThreadingGlobals;
import app.scene.biome.Landscape;

/**
 * Editor maps: serialized Landscape contents in the app's files folder maps/.
 */
public final class MapStore {

	public static final String FOLDER = "maps";

	private MapStore() {
	}

	public static File folder(Context context) {
		return new File(context.getFilesDir(), FOLDER);
	}

	// Sorted map names; empty when there is no map folder.
	public static ArrayList<String> listMaps() {
		ArrayList<String> names = new ArrayList<>();
		// list returns null when the folder is missing or can't be read. This method uses the
		// global context rather than taking one as a parameter.
		String[] files = folder(ThreadingGlobals.context).list();
		if (files != null) Collections.addAll(names, files);
		Collections.sort(names);
		return names;
	}

	/**
	 * Makes the named map the current content.
	 */
	public static void loadMap(Context context, String name) throws MapLoadException {
		if (name == null)
			throw new MapLoadException("No map selected");
		File file = new File(folder(context), name);
		if (!file.isFile())
			throw new MapLoadException("Map " + name + " not found");
		Landscape map;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			map = (Landscape) in.readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			// A ClassCastException here means the file held some other type.
			throw new MapLoadException("Map " + name + " can't be read", e);
		}
		// Reached only after a full read, so a failed load leaves the current content in place.
		ThreadingGlobals.world.setContentNow(map);
	}
}
