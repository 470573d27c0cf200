/*
 * Progress states of a single puzzle, held in PuzzleItem.state.
 */
package com.EvmeRa.birds.jigsaw.puzzle.enums;

/**
 * Saved by name and read back with valueOf. Puzzles from firstLockedIndex on start LOCKED.
 */
public enum PuzzleGameState {
    LOCKED,
    UNLOCKED,
    SOLVED
}
