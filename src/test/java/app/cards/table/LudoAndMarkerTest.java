/*
 * Tests run under Robolectric. They build Cell.Player instances and check the 57-cell path each of
 * its tokens shares, the pawn bitmap drawn through a recording Canvas shadow, step-by-step token
 * movement, capture and reset, and which dice rolls canPlay accepts. They also check the WaveShape
 * marker's bobbing and outline, and that AppInfoHelper.startRandomTask delivers one level to a
 * ComponentCallbacks2 on the main looper. The walk helper drives moveToWaypoint until the move
 * ends and records which path cells the token stopped on.
 */
package app.cards.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.priberix.its.angle.or.directi.host.LudoTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import app.cards.table.tiles.TileGroup;

/**
 * Robolectric supplies the Android classes used here, such as Color.parseColor, bitmaps,
 * Path.approximate and the main Looper.
 */
@RunWith(RobolectricTestRunner.class)
public class LudoAndMarkerTest {
    // Four yard cells and the home column of the player who enters the track at cell 0 (grid 1,6).
    static final Cell[] YARD = {new Cell(80, 80, false), new Cell(160, 80, false), new Cell(80, 160, false), new Cell(160, 160, false)};
    static final Cell[] HOME = new Cell[6];

    static {
        // HOME[i] sits at column (i+1)*SQUARE_SIZE on row 7*SQUARE_SIZE, so the six cells form one
        // row in order of increasing column.
        for (int i = 0; i < 6; i++) HOME[i] = new Cell((i + 1) * LudoTrack.SQUARE_SIZE, 7 * LudoTrack.SQUARE_SIZE, false);
    }

    /** Records the colour of every circle drawn, as the legacy canvas keeps no pixels. */
    @Implements(Canvas.class)
    public static class CircleColours extends ShadowLegacyCanvas {
        /**
         * These lists are static and shared by every test that uses the shadow, so a test must
         * clear them before drawing.
         */
        static final List<Integer> drawn = new ArrayList<>();
        static final List<float[]> circles = new ArrayList<>();

        @Implementation
        protected void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Records the paint's colour and the circle's geometry, then calls the legacy shadow
            // so its own drawing still happens.
            drawn.add(paint.getColor());
            circles.add(new float[]{cx, cy, radius});
            super.drawCircle(cx, cy, radius, paint);
        }
    }

    // Moves the token until its move ends; returns the path cells whose centre it stood on, in order.
    static List<Integer> walk(Cell.Token t) {
        List<Integer> passed = new ArrayList<>();
        // The 10000-step cap turns a move that never ends into an AssertionError instead of a hung
        // test.
        for (int step = 0; step < 10000; step++) {
            boolean done = t.moveToWaypoint();
            for (int i = 0; i < t.path.length; i++) {
                // A token is on a cell when its position equals the cell's column and row plus
                // half the token size, which is that cell's centre for a token of that size.
                boolean on = t.getPosX() == t.path[i].getColumn() + t.size / 2 && t.getPosY() == t.path[i].getRow() + t.size / 2;
                // An index is added only when it differs from the last one recorded, so a token
                // that stays on a cell for several steps is listed once.
                if (on && (passed.isEmpty() || passed.get(passed.size() - 1) != i)) passed.add(i);
            }
            if (done) return passed;
        }
        throw new AssertionError("the move never ends");
    }

    static List<Integer> cells(int from, int to) {
        // Inclusive at both ends; cells(4, 56) gives the 53 indices 4 through 56.
        return IntStream.rangeClosed(from, to).boxed().collect(Collectors.toList());
    }

    @Test
    @Config(shadows = CircleColours.class)
    public void playerPathRunsTheTrackFromItsStartThenHomeAndItsPawnHasItsColour() {
        CircleColours.drawn.clear();
        CircleColours.circles.clear();
        Cell.Player player = new Cell.Player(39, 0, YARD, 40, HOME, "#2E7D32");
        Cell[] path = player.getTokens()[0].path;
        assertEquals(57, path.length);
        // The track index wraps modulo 52: with a start of 39, i=12 gives cell 51 and i=13 gives
        // cell 0. The last index, i=50, reaches cell 37, so cell 38 just before the start is never
        // on the path.
        for (int i = 0; i < 51; i++) assertSame(LudoTrack.cells[(39 + i) % 52], path[i]);
        for (int i = 0; i < 6; i++) {
            assertEquals(HOME[i].getColumn(), path[51 + i].getColumn());
            assertEquals(HOME[i].getRow(), path[51 + i].getRow());
        }
        for (int i = 0; i < 4; i++) {
            Cell.Token t = player.getTokens()[i];
            assertSame(path, t.path);
            assertTrue(t.isAtStart());
            assertEquals(YARD[i].getColumn(), t.getPosX());
            assertEquals(YARD[i].getRow(), t.getPosY());
        }
        // The fourth constructor argument, 40, sets the bitmap's width and height.
        assertEquals(40, player.getBitmap().getWidth());
        assertEquals(40, player.getBitmap().getHeight());
        // The coloured circle is drawn last, over the white ones.
        assertEquals(List.of(Color.WHITE, Color.parseColor("#2E7D32")), CircleColours.drawn);
        // Both circles lie inside the 40 px bitmap, centred on it.
        for (float[] c : CircleColours.circles) {
            // 20 is half of the 40-pixel bitmap, so each circle is centred on it.
            assertEquals(20f, c[0], 0f);
            assertEquals(20f, c[1], 0f);
            assertTrue(c[2] > 0 && c[2] <= 20);
        }
    }

    @Test
    public void aBadColourIsRefusedAsParseColorRefusesIt() {
        // The string has five hex digits; Color.parseColor accepts only six or eight, so it throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new Cell.Player(0, 0, YARD, 40, HOME, "#2E7D3"));
    }

    @Test
    public void aTokenLeavesWithASixAndWalksCellByCellArrivingOnlyOnTheLastCell() {
        Cell.Token t = new Cell.Player(0, 0, YARD, 40, HOME, "#1565C0").getTokens()[0];
        // From the yard, a roll of 6 lands on path cell 0. A following 3 passes cells 1 to 3, and
        // a 53 ends on cell 56, the last of the 57 cells, so only that final move sets hasArrived.
        t.advance(6);
        assertEquals(List.of(0), walk(t));
        t.advance(3);
        assertEquals(List.of(1, 2, 3), walk(t));
        assertFalse(t.hasArrived());
        t.advance(53);
        assertEquals(cells(4, 56), walk(t));
        assertTrue(t.hasArrived());
    }

    @Test
    public void aCapturedTokenWalksBackToItsStartAndIsReset() {
        Cell.Token t = new Cell.Player(0, 0, YARD, 40, HOME, "#1565C0").getTokens()[1];
        t.advance(6);
        walk(t);
        t.advance(4);
        walk(t);
        t.setDragging(true);
        // moveToStart returns false until the walk home ends; steps > 1 proves the return took
        // several calls rather than a jump.
        int steps = 1;
        while (!t.moveToStart()) assertTrue(steps++ < 1000);
        assertTrue(steps > 1);
        assertEquals(160, t.getPosX());
        assertEquals(80, t.getPosY());
        assertTrue(t.isAtStart());
        assertFalse(t.isDragging());
        // A progress of -6 means the token is back in the yard: a roll of 6 brings it to 0, which
        // is path cell 0, as the next lines confirm.
        assertEquals(-6, t.getProgress());
        t.advance(6);
        assertEquals(List.of(0), walk(t));
    }

    @Test
    public void aMoveMayStayOnTheTrackEnterHomeOnlyOnceFinishedAndNeverOvershoot() {
        Cell.Player player = new Cell.Player(0, 0, YARD, 40, HOME, "#1565C0");
        assertTrue(player.canPlay(0, 6));
        assertFalse(player.canPlay(0, 5));
        player.getTokens()[0].advance(6);
        // After 6 then 45 the token is on cell 45. Until markFinished, 45+5=50, the last track
        // cell, is allowed and 45+6=51, the first home cell, is refused. After it, 45+11=56 is
        // allowed and 45+12=57, past the path's end, is still refused.
        player.getTokens()[0].advance(45);
        // Cell 50 ends the shared track; 51 is the first cell of the home column.
        assertTrue(player.canPlay(0, 5));
        assertFalse(player.canPlay(0, 6));
        assertFalse(player.canPlay(0, 12));
        player.markFinished();
        assertTrue(player.canPlay(0, 6));
        assertTrue(player.canPlay(0, 11));
        assertFalse(player.canPlay(0, 12));
    }

    @Test
    public void markerBobsOnePixelPerStepTurningEveryFiveAndIsABarWithAPointedTip() {
        Cell.Player player = new Cell.Player(0, 0, YARD, 40, HOME, "#1565C0");
        // The arrays give each sub-player's x and y, and 40 is the marker height; sub-player 0 is
        // anchored at (100, 100).
        player.initSubPlayers(new int[]{100, 200, 300, 400}, new int[]{100, 100, 100, 100}, 40);
        WaveShape marker = player.getSubPlayer(0);
        List<Integer> tops = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            marker.advanceWave();
            tops.add(marker.getTop());
        }
        // The top starts at 60, which is 100 minus the height of 40. It moves one pixel per
        // advanceWave: down for five steps to 65, back up five steps to 60, then down again.
        assertEquals(List.of(61, 62, 63, 64, 65, 64, 63, 62, 61, 60, 61), tops);

        marker = new WaveShape(100, 100, 40);
        // Path.approximate returns triples of fraction, x and y, which is why the loop below reads
        // indices i+1 and i+2.
        float[] points = marker.buildPath().approximate(0.5f);
        List<String> outline = new ArrayList<>();
        for (int i = 0; i < points.length; i += 3) outline.add((int) points[i + 1] + "," + (int) points[i + 2]);
        // The bar is 20 wide and straight for 28 of its 40 pixels, then flares by 5 into the tip at the bottom.
        assertEquals(List.of("90,60", "110,60", "110,88", "115,88", "100,100", "85,88", "90,88", "90,60"), outline);
    }

    @Test
    public void backgroundTaskHandsBasePlusUpTo199ToTheListenerOnTheMainThread() throws Exception {
        List<Integer> levels = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        // With 1000 as the base, the test expects one level from 1000 to 1199.
        TileGroup group = new AppInfoHelper().startRandomTask(1000, new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                levels.add(level);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onLowMemory() {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
        });
        // The group is returned before the background work finishes, so its tiles are still null
        // and no level has been delivered.
        assertNull(group.getTiles());
        assertTrue(levels.isEmpty());
        // Each pass sleeps 5 ms and then idles the main looper, so work posted to it runs; 2000
        // passes bound the wait to about 10 seconds.
        for (int i = 0; i < 2000 && levels.isEmpty(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, levels.size());
        assertTrue(levels.get(0) >= 1000 && levels.get(0) < 1200);
        assertEquals(List.of(true), onMain);
    }
}
