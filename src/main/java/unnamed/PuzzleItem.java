/*
 * Pairs a puzzle id with its game state; the tests number ids by list position.
 */
package unnamed;

import com.EvmeRa.birds.jigsaw.puzzle.enums.PuzzleGameState;

public class PuzzleItem {
    public int id;
    public PuzzleGameState state;
}
