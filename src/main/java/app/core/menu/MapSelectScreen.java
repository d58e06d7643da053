/*
 * Builds a screen for picking a stored map by name and loading it into the editor. A ListBox holds
 * the names from MapStore.listMaps; the Prev and Next buttons step through it, and its select
 * listener copies the chosen name into mapLabel. Load hands the current selection to
 * MapStore.loadMap and then switches to EditorState, while Back switches without loading. The
 * fields are null until build runs.
 */
package app.core.menu;

import app.core.Registry;
import app.screen.state.EditorState;
import app.core.threading.ThreadingGlobals;
import com.app.engine.game.world.sim.core.runtime.scene.actions.DelayedAction;
import app.render.pose.TextRenderer;
import scene.BufferUsage;
import app.core.threading.ui.control.ListBox;
import app.core.threading.ui.UiScreen;
import app.core.threading.ui.control.Button;
import app.render.widget.TextLabel;

public class MapSelectScreen extends UiScreen {
	public TextLabel statusLabel;
	public TextLabel mapLabel;
	public ListBox mapView;

	/**
	 * Makes the status label visible with the given text and schedules a DelayedAction bound to
	 * that label; each call overwrites the previous message.
	 */
	private void showMessage(String msg) {
		this.statusLabel.setVisible(true);
		this.statusLabel.setText(msg);
		this.schedule(new DelayedAction(this.statusLabel, 5000));
	}

	@Override
	public void build() {
		super.build();
		// Starts hidden with a single-space placeholder, since only showMessage fills and reveals
		// it.
		this.statusLabel=new TextLabel(" ",BufferUsage.Dynamic);
		this.statusLabel.setPivot(0F, -100F);
		this.statusLabel.setVisible(false);
		addRenderer(new TextRenderer(statusLabel));
		Button backButton=new Button("Back");
		backButton.setPosition(-710F, 465F);
		backButton.setSize(500F, 150F);
		backButton.setOnClick(new Runnable() {
			public void run() {
				Registry.navigator.navigate(new EditorState());
			}
		});
		addWidget(backButton);
		Button loadButton=new Button("Load");
		loadButton.setPosition(710F, 465F);
		loadButton.setSize(500F, 150F);
		loadButton.setOnClick(new Runnable() {
			public void run() {
				try {
					// Loads whichever name the list currently selects; navigation to the editor
					// happens only if loadMap returns without throwing.
					app.project.module.source.base.shared.main.core.map.MapStore.loadMap(ThreadingGlobals.context,MapSelectScreen.getMapView(MapSelectScreen.this).getSelected());
					Registry.navigator.navigate(new EditorState());
				} catch (app.project.module.source.base.shared.main.core.map.MapLoadException ex) {
					// On a MapLoadException the screen stays open and the exception's message
					// appears in the status label.
					MapSelectScreen.showError(MapSelectScreen.this, ex.getMessage());
				}
			}
		});
		addWidget(loadButton);
		mapView=new ListBox(app.project.module.source.base.shared.main.core.map.MapStore.listMaps(), new ListBox.SelectListener() {
			@Override
			public void onSelect(String line) {
				MapSelectScreen.getMapLabel(MapSelectScreen.this).setText(line);
			}
		});
		// Built after mapView because its first text is the list's current selection.
		mapLabel=new TextLabel(mapView.getSelected(), BufferUsage.Dynamic);
		addRenderer(new TextRenderer(mapLabel));
		Button prevButton=new Button("Prev map");
		prevButton.setPosition(-160F, -220F);
		prevButton.setSize(300F,200F);
		prevButton.setOnClick(new Runnable() {
			public void run() {
				MapSelectScreen.getMapView(MapSelectScreen.this).previous();
			}
		});
		addWidget(prevButton);
		Button nextButton=new Button("Next map");
		nextButton.setPosition(160F,-220F);
		nextButton.setSize(300F, 200F);
		nextButton.setOnClick(new Runnable() {
			public void run() {
				MapSelectScreen.getMapView(MapSelectScreen.this).next();
			}
		});
		addWidget(nextButton);
	}

	public static TextLabel getMapLabel(MapSelectScreen z) {
		return z.mapLabel;
	}

	public static ListBox getMapView(MapSelectScreen z) {
		return z.mapView;
	}

	public static void showError(MapSelectScreen z, String msg) {
		z.showMessage(msg);
	}
}
