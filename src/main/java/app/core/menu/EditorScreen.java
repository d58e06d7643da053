/*
 * Map editor screen whose callbacks act on whatever Landscape is the world's content at the moment
 * they fire. On each update, the stage's drag vector is scaled down and pans the map. The Object
 * button cycles through the tank names that the label shows, and Add, Turn, Copy and Remove act on
 * the map's agent only when one exists. onDestroy returns the loaded tank list to the stats
 * registry.
 */
package app.core.menu;

import app.core.Registry;
import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import app.core.threading.ThreadingGlobals;
import app.core.threading.ui.UiScreen;
import app.core.threading.ui.control.Button;
import app.core.threading.ui.control.ListBox;
import app.core.threading.ui.control.Stage;
import app.engine.resources.keys.ListKey;
import app.gl.resource.NamedStringList;
import app.render.pose.TextRenderer;
import app.render.widget.TextLabel;
import app.scene.biome.Landscape;
import app.screen.state.EditorImportState;
import app.screen.state.Navigator;
import scene.BufferUsage;

/**
 * Map editor over the Landscape content: dragging moves the view, the buttons place, turn, copy
 * and remove objects, import a map or go back to the menu.
 */
public class EditorScreen extends UiScreen {
	// UI units of drag per world unit.
	public static final float DRAG_SCALE = 30f;

	public transient NamedStringList objectsData;
	public ListBox objectList;
	public TextLabel objectLabel;

	// The content is swapped by a posted change, so it is read at click time.
	private static Landscape landscape() {
		// Gives null for any other content, and every callback checks for null before it touches
		// the map.
		return ThreadingGlobals.world.getContent() instanceof Landscape ? (Landscape) ThreadingGlobals.world.getContent() : null;
	}

	/**
	 * Every editor button gets the same 300 x 150 size; x and y set its position in UI units.
	 */
	private void addButton(String text, float x, float y, Runnable onClick) {
		Button button = new Button(text);
		button.setPosition(x, y);
		button.setSize(300, 150);
		button.setOnClick(onClick);
		addWidget(button);
	}

	@Override
	public void build() {
		super.build();
		final Stage stage = new Stage();
		stage.setOnUpdate(new Runnable() {
			public void run() {
				// The drag Vertex is released at the end of every update, even when no map is
				// present, so each update returns it to the pool.
				Vertex drag = stage.getVertex();
				Landscape map = landscape();
				if (map != null) {
					// Example: a drag of (60, -30) UI units pans the map by (2, -1, 0) world
					// units.
					Corner v = Corner.obtain(drag.getX() / DRAG_SCALE, drag.getY() / DRAG_SCALE, 0);
					map.translate(v);
					Corner.release(v);
				}
				Vertex.release(drag);
			}
		});
		addWidget(stage);

		objectsData = Registry.stats.getContent(new ListKey("tanks"));
		objectList = new ListBox(objectsData.values, new ListBox.SelectListener() {
			public void onSelect(String name) {
				objectLabel.setText(name);
			}
		});
		// The label starts with the list's current selection and is then updated by the select
		// listener.
		objectLabel = new TextLabel(objectList.getSelected(), BufferUsage.Dynamic);
		objectLabel.setPivot(710, 300);
		addRenderer(new TextRenderer(objectLabel));

		addButton("Menu", -810, 465, new Runnable() {
			public void run() {
				Registry.navigator.navigate(new Navigator(false));
			}
		});
		addButton("Import", -810, 300, new Runnable() {
			public void run() {
				Registry.navigator.navigate(new EditorImportState());
			}
		});
		addButton("Object", 710, 465, new Runnable() {
			public void run() {
				objectList.next();
			}
		});
		addButton("Add", 710, 135, new Runnable() {
			public void run() {
				Landscape map = landscape();
				if (map != null && objectList.getSelected() != null) map.createAgent(objectList.getSelected());
			}
		});
		addButton("Turn", 710, -30, new Runnable() {
			public void run() {
				Landscape map = landscape();
				if (map == null || !map.hasAgent()) return;
				// Each click passes a 15-degree rotation about Z to moveAgent; the temporary
				// Corner goes back to the pool straight after.
				Corner turn = Corner.obtain(0, 0, 15);
				map.moveAgent(turn);
				Corner.release(turn);
			}
		});
		addButton("Copy", 710, -195, new Runnable() {
			public void run() {
				Landscape map = landscape();
				if (map != null && map.hasAgent()) map.rebuildAgent();
			}
		});
		addButton("Remove", 710, -360, new Runnable() {
			public void run() {
				Landscape map = landscape();
				if (map != null && map.hasAgent()) map.removeAgent();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy before build loaded the list, and clearing the field
		// makes a second call do nothing.
		if (objectsData != null) Registry.stats.releaseContent(objectsData);
		objectsData = null;
	}
}
