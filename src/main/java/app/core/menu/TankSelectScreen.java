/*
 * Tank and bullet selection screen. Two ListBoxes write the chosen names into the shared
 * Selection, and each change rebuilds the stat labels from pooled stats entries that every helper
 * borrows and releases within one call. Dragging on the stage rotates and zooms the Biome preview
 * that is the world's content, and changing tank also swaps the preview's agent. The Game button
 * moves on to GameLoadingState only when isOpened and isAvailable both hold, and dispose returns
 * the two name lists loaded in build.
 */
package app.core.menu;

import app.core.Registry;
import app.core.data.stats.TankStats;
import app.core.flow.screens.GameLoadingState;
import app.screen.state.Navigator;
import app.scene.biome.Biome;
import app.core.session.Selection;
import app.core.threading.ThreadingGlobals;
import app.core.math.geom.Vertex;
import app.render.pose.TextRenderer;
import scene.BufferUsage;
import app.gl.resource.NamedStringList;
import app.engine.resources.keys.ListKey;
import app.engine.resources.keys.StatsKey;
import app.render.widget.TextLabel;
import app.core.threading.ui.control.ListBox;
import app.core.threading.ui.UiScreen;
import app.core.threading.ui.control.Button;
import app.core.threading.ui.control.Stage;

/**
 * Menu screen for picking a tank and a bullet type. build() builds the widgets and labels and loads
 * the stat lists that dispose() unloads.
 */
public class TankSelectScreen extends UiScreen {
    /**
     * transient, so the loaded lists are not serialized with the screen; build fills them and
     * dispose hands them back.
     */
    public transient NamedStringList tanksData;
    public transient NamedStringList bulletsData;
    /**
     * The arrow buttons step these cursors, and their listeners copy the new name into the
     * Selection.
     */
    public ListBox tankList;
    public ListBox bulletList;
    /**
     * Kept as a field so the update Runnable can read the stage's drag vector.
     */
    public Stage stage;
    public TextLabel topLabel;
    public TextLabel statsLabel;
    /**
     * The same object is handed to GameLoadingState, so the choices made here reach the loaded
     * game.
     */
    public Selection selection;

    public TankSelectScreen(final Selection s) {
        selection = s;
    }

    /**
     * Text for the top-left label: bullet availability, then bullet damage and speed cut to whole
     * numbers (12.9 shows as 12).
     */
    private String describeTank() {
        final var loadout = selection.getLoadout();
        final var bulletStats = loadTankData(loadout.getBullet());

        // isAvailable borrows and releases its own entry while bulletStats is still held, so two
        // entries are out at once during this format.
        final var result = String.format(
                "Available: %s\nBullets: %s\nDamage: %d hp\nSpeed: %d m/s",
                isAvailable() ? "Yes" : "No",
                loadout.getBullet(),
                (int) bulletStats.getDamage(),
                (int) bulletStats.getSpeed());

        // The string is built before the entry goes back to the pool, so no stat is read after
        // release.
        Registry.stats.releaseDescription(bulletStats);

        return result;
    }

    /**
     * Text for the top-right label. It depends on the tank alone, so changing the bullet never
     * rebuilds it.
     */
    private String buildStatsText() {
        final var tankStats = loadTankData(selection.getTank());

        // isOpened loads and releases a second entry for the same tank while tankStats is still
        // held.
        final var result = String.format(
                "Opened: %s\nTank: %s\nHealth: %d hp\nSpeed: %d m/s\nTurret speed: %d degree/s\nRecharge speed %d per/s",
                isOpened() ? "Yes" : "No",
                selection.getTank(),
                (int) tankStats.getHealth(),
                (int) tankStats.getSpeed(),
                (int) tankStats.getTurretSpeed(),
                (int) tankStats.getRechargeSpeed());

        Registry.stats.releaseDescription(tankStats);

        return result;
    }

    /**
     * A tank counts as opened when its stats are active or the player owns it.
     */
    private boolean isOpened() {
        final var tank = selection.getTank();

        final var stats = loadTankData(selection.getTank());
        // Active stats open the tank whatever the player owns; otherwise ownership decides.
        final var result = stats.isActive() || Registry.player.isOwned(tank);

        Registry.stats.releaseDescription(stats);

        return result;
    }

    /**
     * True only when the chosen bullet is in the chosen tank's allowed list.
     */
    private boolean isAvailable() {
        final var loadout = selection.getLoadout();
        final var tankStats = loadTankData(selection.getTank());
        // The bullet name must equal an entry in the allowed list, because contains matches by
        // equals.
        final var isAvailable = tankStats.getAllowedBullets().contains(loadout.getBullet());

        Registry.stats.releaseDescription(tankStats);

        return isAvailable;
    }

    // Loads the pooled stats entry for a tank or bullet by name; callers release it.
    private TankStats loadTankData(final String name) {
        // The cast requires the registry to return a TankStats for the key; any other type throws
        // ClassCastException.
        return (TankStats) Registry.stats.getDescription(new StatsKey(name));
    }

    @Override
    public void build() {
        super.build();
        tanksData = Registry.stats.getContent(new ListKey("tanks"));
        tankList = new ListBox(tanksData.values, new ListBox.SelectListener() {
            @Override
            public void onSelect(final String name) {
                ((Biome) ThreadingGlobals.world.getContent()).changeAgent(name);
                selection.setTank(name);
                statsLabel.setText(buildStatsText());
                topLabel.setText(describeTank());
            }
        });

        bulletsData = Registry.stats.getContent(new ListKey("bullets"));
        bulletList = new ListBox(bulletsData.values, new ListBox.SelectListener() {
            @Override
            public void onSelect(final String name) {
                // The loadout is changed in place, so the Selection keeps its identity.
                selection.getLoadout().setBullet(name);
                // Only the top label changes here, since the tank stats text does not depend on
                // the bullet.
                topLabel.setText(describeTank());
            }
        });

        stage = new Stage();
        stage.setOnUpdate(new Runnable() {
            @Override
            public void run() {
                // One vertex per update supplies both axes: x for rotation and y for radius.
                final var vertex = stage.getVertex();
                final var biome = (Biome) ThreadingGlobals.world.getContent();
                // Scales stage input down for the preview: 50 across turns it by 5.0, and 50 up
                // changes its radius by 1.0.
                biome.rotate(vertex.getX() / 10.0f);
                biome.adjustRadius(vertex.getY() / 50.0f);
                // The vertex goes back to its pool here and must not be read after this.
                Vertex.release(vertex);
            }

        });

        addWidget(stage);

        final var menuButton = new Button("Menu");
        // The Menu and Game buttons share a 300 x 200 size and sit mirrored at x = -810 and x =
        // 810.
        menuButton.setPosition(-810, -440);
        menuButton.setSize(300, 200);
        menuButton.setOnClick(new Runnable() {
            @Override
            public void run() {
                Registry.navigator.navigate(new Navigator(true));
            }
        });
        addWidget(menuButton);

        final var nextTankButton = new Button(">");
        // The tank arrows sit on the right, and the bullet arrows mirror them on the left at the
        // same height.
        nextTankButton.setPosition(875, 460);
        nextTankButton.setSize(150, 150);
        nextTankButton.setOnClick(new Runnable() {
            @Override
            public void run() {
                tankList.next();
            }
        });
        addWidget(nextTankButton);

        final var prevTankButton = new Button("<");
        prevTankButton.setPosition(715, 460);
        prevTankButton.setSize(150, 150);
        prevTankButton.setOnClick(new Runnable() {
            @Override
            public void run() {
                tankList.previous();
            }
        });
        addWidget(prevTankButton);

        final var nextBulletButton = new Button(">");
        nextBulletButton.setPosition(-715, 460);
        nextBulletButton.setSize(150, 150);
        nextBulletButton.setOnClick(new Runnable() {
            @Override
            public void run() {
                bulletList.next();
            }
        });
        addWidget(nextBulletButton);

        final var prevBulletButton = new Button("<");
        prevBulletButton.setPosition(-875, 460);
        prevBulletButton.setSize(150, 150);
        prevBulletButton.setOnClick(new Runnable() {
            @Override
            public void run() {
                bulletList.previous();
            }
        });
        addWidget(prevBulletButton);

        final var nextButton = new Button("Game");
        nextButton.setPosition(810, -440);
        nextButton.setSize(300, 200);
        nextButton.setOnClick(new Runnable() {

            @Override
            public void run() {
                // A game starts only with an opened tank and a bullet it allows; otherwise the
                // click does nothing.
                if (isOpened() && isAvailable()) {
                    // GameLoadingState keeps this same Selection rather than a copy, and its entry
                    // check requires that the current state is tank selection.
                    Registry.navigator.navigate(new GameLoadingState(selection));
                }
            }
        });

        addWidget(nextButton);

        // The labels are built last, so their first text reflects the selection passed to the
        // constructor.
        topLabel = new TextLabel(describeTank(), BufferUsage.Dynamic);
        // The TopLeft anchor at x = -950 and the TopRight anchor at x = 950 place the two labels
        // symmetrically at the same height.
        topLabel.setAnchor(TextLabel.Anchor.TopLeft);
        topLabel.setPivot(-950, 330);
        addRenderer(new TextRenderer(topLabel));

        statsLabel = new TextLabel(buildStatsText(), BufferUsage.Dynamic);
        statsLabel.setAnchor(TextLabel.Anchor.TopRight);
        statsLabel.setPivot(950, 330);
        addRenderer(new TextRenderer(statsLabel));
    }

    @Override
    public void dispose() {
        super.dispose();
        // Unloads the lists loaded in build(); each pooled stats entry is released by the method
        // that loaded it.
        Registry.stats.releaseContent(tanksData);
        Registry.stats.releaseContent(bulletsData);
    }
}
