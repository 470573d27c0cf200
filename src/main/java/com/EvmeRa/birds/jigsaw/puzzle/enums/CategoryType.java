/*
 * Kinds of puzzle category; FREE_PACK is the only kind defined.
 */
package com.EvmeRa.birds.jigsaw.puzzle.enums;

public enum CategoryType {
    FREE_PACK
}
