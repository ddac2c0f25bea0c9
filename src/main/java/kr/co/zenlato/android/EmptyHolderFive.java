package kr.co.zenlato.android;

/**
 * Nothing is declared here, and as a final class it cannot be extended.
 */
public final class EmptyHolderFive {
}
