/*
 * Shows a screen containing only a fixed "Loading..." text label, drawn through a TextRenderer.
 */
package app.core.menu;

import app.render.pose.TextRenderer;
import app.core.threading.ui.UiScreen;
import app.render.widget.TextLabel;

public class LoadingScreen extends UiScreen {
	@Override
	public void build() {
		super.build();
		TextLabel textLabel=new TextLabel("Loading...");
		textLabel.setSize(45,60);
		addRenderer(new TextRenderer(textLabel));
	}
}
