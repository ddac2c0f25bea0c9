package kr.co.zenlato.android;

/**
 * An empty final class with nothing declared inside it at all.
 */
public final class EmptyHolderThree {
}
