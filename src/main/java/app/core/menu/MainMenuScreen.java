/*
 * Builds the main menu as four stacked buttons. Three of them navigate to a game, tank selection
 * or editor state, and one shows a statistics text panel. All widgets and the panel renderer are
 * set up in onCreate, while the click handlers run later and read shared static state from
 * Registry and ThreadingGlobals. The statistics handler uses the panel field, which is assigned
 * further down in onCreate.
 */
package app.core.menu;

import android.text.TextUtils;

import java.util.ArrayList;

import app.cards.table.tile.BindableConfig;
import app.cards.table.model.BindableSettings;
import app.config.Config;
import app.config.Meld;
import app.cards.table.model.Tile;
import app.core.Registry;
import app.scene.biome.BiomeScene;
import app.screen.state.EditorState;
import app.screen.state.GameState;
import app.core.state.screens.TankSelectState;
import app.game.rule.DrawAllEffect;
import app.core.threading.Nameable;
import app.core.threading.ThreadingGlobals;
import app.render.pose.TextRenderer;
import com.app.engine.game.world.sim.core.runtime.scene.actions.DelayedAction;
import scene.BufferUsage;
import app.core.math.geom.Corner;
import app.core.math.geom.Vertex;
import app.render.widget.TextLabel;
import app.core.threading.ui.UiScreen;
import app.core.threading.ui.control.Button;

public class MainMenuScreen extends UiScreen {
	
	public Tile state;
	public BindableConfig profile;
	public BindableSettings settings;
	public DrawAllEffect info;
	public TextLabel panel;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Every button is 600 by 200, and their y positions step down by 220 (420, 200, -20,
		// -240), which leaves a 20-unit gap between neighbours.
		var m_cont = new Button("Continue");
		m_cont.setPosition(0,420);
		m_cont.setSize(600,200);
		m_cont.setOnClick(new Runnable() { 
		    public void run() {
		    	// Content is read when the button is clicked, not when the menu is created, so it
		    	// reflects the world's current state.
		    	var cont = ThreadingGlobals.world.getContent();
		    	
		    	// Each click replaces the info, settings, state and profile fields with fresh
		    	// instances, through the chained assignments below.
		    	var fd = new DrawAllEffect();
		    	var fr = info = fd;
		    	var g0 = fr.canApply(null, null);
		    	
		    	var bc = new BindableSettings();
		    	var qb = settings = bc;
		    	var z = qb.isBound();
		    	
		    	var zx = Config.Preset.BA.value();
		    	var aboveMin = zx > Integer.MIN_VALUE;
		    	
		    	var dif = Meld.ModeKind.SELF;
		    	var dif1 = !TextUtils.equals(dif.name(), "aa");
		    	
		    	var cT = new Tile(null, 2);
		    	var cV = state = cT;
		    	var l0 = cV.getValue();
		    	var l4 = l0 > 0;
		    	
		    	var cfg = new BindableConfig();
		    	var pr = profile = cfg;
		    	var hasEntries = pr.getEntries().size() > Integer.MIN_VALUE;
		    	
		    	// When content is null the handler returns here; otherwise it falls through.
		    	if ((g0 | z | aboveMin | dif1 | l4 | hasEntries) && cont == null) {
		    		return;
		    	}
		    	
			    // A GameState is built only for BiomeScene content; any other content type leaves
			    // the menu where it is.
			    if (cont instanceof BiomeScene)
			    	Registry.navigator.navigate(new GameState(cont));
		    }
		});
		addWidget(m_cont);
		
		var m_solo = new Button("Solo");
		m_solo.setPosition(0,200);
		m_solo.setSize(600,200);
		m_solo.setOnClick(new Runnable() { 
		    public void run() {
			Registry.navigator.navigate(new TankSelectState());
		    }
		});
		addWidget(m_solo);
		
		var m_exit = new Button("Show statistics");
		m_exit.setPosition(0,-20);
		m_exit.setSize(600,200);
		m_exit.setOnClick(new Runnable() { 
		    public void run() {
			
		    // Each entry must be Nameable so the loop below can call describe on it.
		    var list = new ArrayList<Nameable>();
		    list.add(Registry.stats);
		    list.add(ThreadingGlobals.world);
		    list.add(Vertex.vertexStats);
		    list.add(Corner.cornerStats);
		    {
		    	// The factory is listed only when both the content and its factory are non-null.
		    	var g = ThreadingGlobals.world.getContent();
			    if (g != null) {
			    	var factory = g.getFactory();
			    	if (factory != null)
				    	list.add(factory);
			    }
		    }

		    var text = new StringBuilder();
		    
		    // Each description goes on its own line, with a trailing newline after the last one.
		    for (var s : list) {
		    	text.append( s.describe() ).append('\n');
		    }
		    
			panel.setText(text.toString());
			// A DelayedAction with 5_000 is scheduled only when the panel goes from hidden to
			// visible, so repeated clicks while it shows just refresh the text.
			if (!panel.isVisible()) {
				panel.setVisible(true);
			    schedule(new DelayedAction(panel, 5_000));
			}
		    }
		});
		addWidget(m_exit);
		
		// The statistics handler above reads panel only when clicked, which is after onCreate has
		// assigned it here.
		var txt = panel = new TextLabel(null, BufferUsage.Dynamic);
		txt.setPivot(960,540);
		txt.setAnchor(TextLabel.Anchor.TopRight);
		txt.setVisible(false);
		addRenderer(new TextRenderer(panel));
		
		var m_editor = new Button("Editor");
		m_editor.setPosition(0,-240);
		m_editor.setSize(600,200);
		m_editor.setOnClick(new Runnable() { 
		    public void run() {
		    	Registry.navigator.navigate(new EditorState());
		    }
		});
		addWidget(m_editor);
	}
	
	
}
