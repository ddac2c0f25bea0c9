package kr.co.zenlato.android;

/**
 * Empty body; final means no other class may extend this type.
 */
public final class EmptyHolderSix {
}
