/*
 * Tests how a text label publishes its layout to a TextRenderer only when a UiScreen applies its
 * changes, and how queued events reach onEvent. There is no Robolectric runner; setUp clears the
 * global renderer and builds a fresh label, renderer and screen for each test. The test follows a
 * set of anchor, size and depth changes, checking after each swap the translation in the published
 * matrix and the character cell. Across the cases, x is the pivot less 0, half or all of the
 * extent less half a cell, and y is the pivot plus 0, half or all of the extent less half a cell.
 */
package app.render.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.core.math.geom.Corner;
import app.core.threading.ThreadingGlobals;
import app.core.threading.ui.UiScreen;
import app.render.pose.TextRenderer;
import scene.BufferUsage;

/**
 * A label as a screen shows it: the screen swaps the label's buffer each tick and the text
 * renderer reads what was published.
 */
public class LabelsAndBuffersTest {
    /**
     * Collects every event delivered to the label's onEvent override.
     */
    private final List<String> seen = new ArrayList<>();
    private TextLabel label;
    private TextRenderer text;
    private UiScreen screen;

    @Before
    public void setUp() {
        ThreadingGlobals.renderer = null;
        // "ab\tc" is 6 columns wide and there are 2 lines, so the text extent is 180 by 80.
        label = new TextLabel("ab\tc\nxy") {
            @Override
            public void onEvent(String event) {
                seen.add(event);
            }
        };
        text = new TextRenderer(label);
        screen = new UiScreen();
        screen.addRenderer(text);
    }

    @Test
    public void labelPublishesItsLayoutOnSwapAndEventsOncePerSwap() {
        label.setPivot(100, 50);
        // Before the first swap the published params are still empty, so their text is null.
        assertNull(text.bufferSource.get().text);

        screen.applyChanges();
        TextRenderer.TextParams params = text.bufferSource.get();
        assertEquals("ab\tc\nxy", params.text);
        assertEquals(BufferUsage.Static, params.usage);
        assertEquals(30, params.charWidth);
        assertEquals(40, params.charHeight);
        assertEquals(new Corner(1, 1, 0, 1), params.color);
        // Centred: pivot less half the extent, less half a character cell.
        assertEquals(-5f, params.matrix[12], 0f);
        assertEquals(70f, params.matrix[13], 0f);

        // Changes wait for the next swap.
        label.setAnchor(TextLabel.Anchor.TopRight);
        // Still -5, because the new anchor waits for the next swap.
        assertEquals(-5f, text.bufferSource.get().matrix[12], 0f);
        label.addEvent("Tank_Fire");
        label.addEvent("Tank_Fire");
        label.addEvent("GameObject_Hit");
        screen.applyChanges();
        params = text.bufferSource.get();
        // Top-right gives x = 100 - 180 - 15 = -95 and y = 50 - 20 = 30.
        assertEquals(-95f, params.matrix[12], 0f);
        assertEquals(30f, params.matrix[13], 0f);
        // The same event added twice is delivered once, so three adds produce two calls; their
        // order is not fixed, so the list is sorted before comparing.
        assertEquals(2, seen.size());
        assertEquals(List.of("GameObject_Hit", "Tank_Fire"), seen.stream().sorted().toList());

        label.setAnchor(TextLabel.Anchor.BottomLeft);
        label.setSize(20, 30);
        screen.applyChanges();
        // A swap with no new events delivers nothing.
        assertEquals(2, seen.size());
        params = text.bufferSource.get();
        assertEquals(20, params.charWidth);
        // With the new 20 by 30 cell the extent is 6 * 20 by 2 * 30 = 120 by 60; bottom-left gives
        // x = 100 - 10 = 90 and y = 50 + 60 - 15 = 95.
        assertEquals(90f, params.matrix[12], 0f);
        assertEquals(95f, params.matrix[13], 0f);

        // Top-centre puts the text's top edge on the pivot, bottom-centre its bottom edge; the
        // depth set stays through later layouts.
        label.setAnchor(TextLabel.Anchor.TopCenter);
        label.setZ(4);
        screen.applyChanges();
        params = text.bufferSource.get();
        // Top-centre: x = 100 - 60 - 10 = 30 and y = 50 - 15 = 35; the depth from setZ lands in
        // element 14.
        assertEquals(30f, params.matrix[12], 0f);
        assertEquals(35f, params.matrix[13], 0f);
        assertEquals(4f, params.matrix[14], 0f);
        label.setAnchor(TextLabel.Anchor.BottomCenter);
        screen.applyChanges();
        params = text.bufferSource.get();
        assertEquals(95f, params.matrix[13], 0f);
        assertEquals(4f, params.matrix[14], 0f);
    }
}
