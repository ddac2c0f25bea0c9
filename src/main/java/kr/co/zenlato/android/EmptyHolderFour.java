package kr.co.zenlato.android;

/**
 * Contains no members; final keeps it from being subclassed anywhere else.
 */
public final class EmptyHolderFour {
}
