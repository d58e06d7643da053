package com.priberix.its.angle.or.directi.host;

import app.cards.table.Cell;

/**
 * The shared ludo track: 52 squares around a cross-shaped board of 15 by 15 squares.
 */
public final class LudoTrack {
    // Side of one square in pixels; a cell's column and row are the pixel x and y of its top-left corner
    public static final int SQUARE_SIZE = 40;

    // In play order; each player enters 13 squares after the previous one (0, 13, 26, 39)
    public static Cell[] cells = new Cell[52];

    static {
        // One quarter of the track in grid squares; the other three are its quarter turns about the centre (7, 7)
        int[][] quarter = {{1, 6}, {2, 6}, {3, 6}, {4, 6}, {5, 6}, {6, 5}, {6, 4}, {6, 3}, {6, 2}, {6, 1}, {6, 0}, {7, 0}, {8, 0}};
        for (int turn = 0; turn < 4; turn++) {
            for (int i = 0; i < quarter.length; i++) {
                int x = quarter[i][0], y = quarter[i][1];
                for (int t = 0; t < turn; t++) {
                    int turned = 14 - y;
                    y = x;
                    x = turned;
                }
                cells[turn * quarter.length + i] = new Cell(x * SQUARE_SIZE, y * SQUARE_SIZE, false);
            }
        }
    }

    private LudoTrack() {
    }
}
