/*
 * Builds each player's 57-cell route over a shared board track and moves tokens along it one step
 * per call. A Player takes 51 track cells from LudoTrack.cells, starting at its own offset and
 * wrapping round, then adds 6 home-column cells, and gives that one array to all of its tokens. A
 * move is checked with Player.canPlay or Token.zoneFor, fixed with Token.advance, then played by
 * calling moveToWaypoint repeatedly until it returns true. moveToStart is stepped the same way to
 * send a token back, and every step rebuilds the token's bounds around its new position.
 */
package app.cards.table;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.priberix.its.angle.or.directi.host.LudoTrack;

/**
 * A board square placed by column and row, with a highlighted flag that tokens read through
 * isPathHighlighted.
 */
public class Cell {

    public int column, row;
    public boolean highlighted;

    public Cell(int c, int r, boolean h) {
        column = c;
        row = r;
        highlighted = h;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public String toString() {
        return String.format("X : %d, Y : %d: ", column, row);
    }

    /**
     * A token that walks its player's path one cell at a time, whose position is the center of a
     * size-wide square.
     */
    public static class Token {

        /**
         * The same array is held by every token of one player, so it must not be changed for a
         * single token.
         */
        public Cell[] path;
        public int size;
        public Rect bounds;
        public boolean locked, dragging, reversed, captured;
        public int speed, stepX, stepY;
        public int posX, posY;
        public int startX, startY, homeX, homeY, finalX, finalY, waypointX, waypointY;

        public boolean arrived;
        /**
         * Index of the cell the token is walking towards next; it only has meaning after the first
         * advance.
         */
        public int pathIndex;
        /**
         * Cells moved along path, starting at -6, so that a roll of 6 lands exactly on index 0.
         */
        public int progress;
        public boolean atStart;

        public Token(int x, int y, int s, Cell[] p) {
            locked = false;
            dragging = false;
            reversed = false;
            captured = false;
            speed = 3;
            this.posX = x;
            this.startX = x;
            this.posY = y;
            this.startY = y;
            arrived = false;
            atStart = true;
            progress = -6;
            this.size = s;
            // The box is centered on the start position and inset one pixel per side, e.g. x=100,
            // s=40 gives left 81 and right 119.
            this.bounds = new Rect(x - s / 2 + 1, y
                    - s / 2 + 1, x - s / 2 + s - 1, y - s / 2 + s - 1);
            this.path = p;
        }

        public int getProgress() {
            return progress;
        }

        public void setDragging(boolean d) {
            dragging = d;
        }

        public boolean hasArrived() {
            return arrived;
        }

        public int getPosY() {
            return posY;
        }

        public int zoneFor(int roll) {
            // 1: move stays on the shared track, 2: move ends in the home column, 0: move overshoots,
            // or cannot leave the start, which takes a 6
            if (progress + roll >= 0 && progress + roll < 51) {
                return 1;
            } else if (progress + roll >= 51 && progress + roll <= 56) {
                return 2;
            } else {
                return 0;
            }
        }

        public boolean isPathHighlighted(int index) {
            return path[index].isHighlighted();
        }

        public boolean isLocked() {
            return locked;
        }

        public boolean isAtStart() { return atStart; }

        /**
         * Sets finalX/finalY to the cell the roll ends on and the waypoint to the first cell to
         * walk to. path[progress] is only a valid index when zoneFor(roll) was nonzero.
         */
        public void advance(int roll) {
            progress += roll;
            // Leaving the start puts the token straight onto its landing cell, index 0 after a 6.
            // Later moves go just one cell ahead, e.g. progress 10 and roll 3 give waypoint 11 and
            // final 13, so the token passes through every cell in between.
            if (atStart) {
                pathIndex = progress;
                atStart = false;
            } else {
                pathIndex++;
            }
            // Adding size/2 turns a cell's column and row into the center point that posX/posY
            // track.
            this.waypointX = path[pathIndex].getColumn() + size / 2;
            this.waypointY = path[pathIndex].getRow() + size / 2;
            this.finalX = path[progress].getColumn() + size / 2;
            this.finalY = path[progress].getRow() + size / 2;
        }

        // Moves the token one step back towards its start position; true once it is there.
        public boolean moveToStart() {
            int dx, dy, b;
            boolean bhx = posX > startX;
            boolean bhy = posY > startY;
            if (bhx) {
                dx = posX - startX;
            } else {
                dx = startX - posX;
            }
            if (bhy) {
                dy = posY - startY;
            } else {
                dy = startY - posY;
            }
            // After this block dy is zero in every branch, so the vertical step is always just
            // speed. b only grows when the horizontal gap is larger than a nonzero vertical gap.
            if (dx > dy) {
                if (dy != 0) {
                    // Example with speed 3: dx=30 and dy=10 give b=3, so each call moves 6 across
                    // and 3 down towards the start.
                    b = dx / dy;
                    dy = 0;
                } else if (dx != 0) {
                    b = dy / dx;
                    dx = 0;
                } else {
                    b = 0;
                }
            } else {
                b = 0;
                dy = 0;
            }
            if (posX > startX) {
                stepX = -speed - b;
            } else if (posX < startX) {
                stepX = speed + b;
            } else {
                stepX = 0;
            }
            if (startY < posY) {
                stepY = -speed - dy;
            } else if (startY > posY) {
                stepY = speed + dy;
            } else {
                stepY = 0;
            }
            int x = posX + stepX;
            int y = posY + stepY;
            // Clamping stops the step from passing the target, so the exact-equality test below is
            // reached instead of oscillating.
            if (stepX < 0) {
                if (x < startX) {
                    x = startX;
                }
            } else {
                if (x > startX) {
                    x = startX;
                }
            }
            if (stepY < 0) {
                if (y < startY) {
                    y = startY;
                }
            } else {
                if (y > startY) {
                    y = startY;
                }
            }
            setPosition(x, y);
            // Reaching the start resets progress to -6 and atStart, so the next move again needs a
            // 6, and it ends any drag.
            if (x == startX && y == startY) {
                progress = -6;
                atStart = true;
                dragging = false;
                return true;
            } else {
                return false;
            }
        }

        // Moves the token one step along its path; true once it reaches the target cell.
        public boolean moveToWaypoint() {
            int dx, dy, b;
            boolean bhx = posX > waypointX;
            boolean bhy = posY > waypointY;
            if (bhx) {
                dx = posX - waypointX;
            } else {
                dx = waypointX - posX;
            }
            if (bhy) {
                dy = posY - waypointY;
            } else {
                dy = waypointY - posY;
            }
            // Same step rule as moveToStart, aimed at the current waypoint rather than the start
            // position.
            if (dx > dy) {
                if (dy != 0) {
                    b = dx / dy;
                    dy = 0;
                } else if (dx != 0) {
                    b = dy / dx;
                    dx = 0;
                } else {
                    b = 0;
                }
            } else {
                b = 0;
                dy = 0;
            }
            if (posX > waypointX) {
                stepX = -speed - b;
            } else if (posX < waypointX) {
                stepX = speed + b;
            } else {
                stepX = 0;
            }
            if (waypointY < posY) {
                stepY = -speed - dy;
            } else if (waypointY > posY) {
                stepY = speed + dy;
            } else {
                stepY = 0;
            }
            int x = posX + stepX;
            int y = posY + stepY;
            if (stepX < 0) {
                if (x < waypointX) {
                    x = waypointX;
                }
            } else {
                if (x > waypointX) {
                    x = waypointX;
                }
            }
            if (stepY < 0) {
                if (y < waypointY) {
                    y = waypointY;
                }
            } else {
                if (y > waypointY) {
                    y = waypointY;
                }
            }
            setPosition(x, y);
            // The landing cell ends the move; arrived is set only if that cell is the last of the
            // 57, index 56.
            if (x == finalX && y == finalY) {
                if (pathIndex == path.length - 1) {
                    arrived = true;
                }
                return true;
            } else if (x == waypointX && y == waypointY) {
                pathIndex++;
                waypointX = path[pathIndex].getColumn() + size / 2;
                waypointY = path[pathIndex].getRow() + size / 2;
            }
            return false;
        }

        public int getPosX() {
            return posX;
        }

        public Rect getBounds() {
            return bounds;
        }

        public void setPosition(int x, int y) {
            posX = x;
            posY = y;
            // A new Rect is made on each call, so a Rect fetched earlier with getBounds keeps the
            // old coordinates.
            bounds = new Rect(posX - size / 2 + 1, posY
                    - size / 2 + 1, posX - size / 2 + size - 1, posY
                    - size / 2 + size - 1);
        }

        public void setAtStart(boolean a) {
            atStart = a;
        }

        public boolean isDragging() {
            return dragging;
        }

        public void setLocked(boolean l) {
            locked = l;
        }

        @Override
        public String toString() {
            return String.format("X is %d, Y is %d", posX, posY);
        }
    }

    public static class Player {

        public int posX, posY, size;
        public Token tokens[];
        public String colorHex = "";
        public WaveShape[] subPlayers;
        public Bitmap bitmap;
        public boolean selected = false, finished;

        /**
         * startX serves both as this player's on-screen x and as its starting index into
         * LudoTrack.cells. e must hold at least six cells for the home column.
         */
        public Player(int startX, int startY, Cell[] c, int s, Cell[] e, String hex) {
            posX = startX;
            posY = startY;
            size = s;
            colorHex = hex;

            // 51 cells of the shared track followed by 6 cells of the player's own column
            Cell[] path = new Cell[57];

            int trackLength = 51, e_ = 0;

            // Wraps past the end of the 52 track cells, e.g. startX=13 and i=39 give offset 52,
            // which becomes index 0. Offset 51 is kept as it is.
            for (int i = 0; i < trackLength; i++) {
                int offset = startX + i;
                if(offset > 51) {
                    offset -= 52;
                    // These are the same objects as in LudoTrack.cells, so their highlighted flag
                    // shows through on every player path that contains them.
                    path[i] = LudoTrack.cells[offset];
                } else {
                    path[i] = LudoTrack.cells[offset];
                }
            }

            for (int i = trackLength; i < path.length; i++) {
                // Home-column cells are fresh copies and start unhighlighted.
                path[i] = new Cell(e[e_].getColumn(), e[e_].getRow(), false);
                e_++;
            }

            tokens = new Token[4];
            // There are four token slots, so c may hold at most four cells. Every token shares the
            // same path array.
            for (int i = 0; i < c.length; i++) {
                // Slots past c.length stay null.
                tokens[i] = new Token(c[i].getColumn(), c[i].getRow(), s, path);
            }

            subPlayers = new WaveShape[4];

            finished = false;
            // Draws the pawn icon: a white circle and a white downward triangle, covered by a
            // smaller circle in the player's color. Color.parseColor throws
            // IllegalArgumentException if hex cannot be parsed.
            this.bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawCircle(s/2,s/2,s/2-4, paint);
            paint.setColor(Color.WHITE);
            Path pawnBase = new Path();
            pawnBase.moveTo(4, s/2);
            pawnBase.lineTo(s/2, s-8);
            pawnBase.lineTo(s-4, s/2);
            pawnBase.lineTo(4, s/2);
            canvas.drawPath(pawnBase, paint);
            paint.setColor(Color.parseColor(hex));
            canvas.drawCircle(s/2,s/2,s/2-8, paint);
        }


        /**
         * x and y need at least four entries, one for each slot in subPlayers.
         */
        public void initSubPlayers(int[] x, int[] y, int shapeScale) {
            for (int i = 0; i < 4; i++) {
                subPlayers[i] = new WaveShape(x[i], y[i], shapeScale);
            }
        }

        public boolean isFinished() { return finished; }

        public void setSelected(boolean b) { selected = b; }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getPosX() {
            return posX;
        }

        public boolean isSelected() { return selected; }

        public Token[] getTokens() {
            return tokens;
        }

        public WaveShape getSubPlayer(int i) {
            return subPlayers[i];
        }

        /**
         * A move along the shared track is always allowed. A move that ends in the home column
         * needs finished to have been set by markFinished, and an overshoot or a start without a 6
         * is refused.
         */
        public boolean canPlay(int index, int roll) {
            int zone = tokens[index].zoneFor(roll);
            if(zone == 1) {
                return true;
            }
            if(zone == 2) {
                if(this.finished) {
                    return true;
                }
            }
            return false;
        }

        public void markFinished() {
            finished = true;
        }

        public int getPosY() {
            return posY;
        }

        public int getSize() {
            return size;
        }
    }

}
