package kr.co.zenlato.android;

/**
 * Has no fields or methods, and final forbids any subclass.
 */
public final class EmptyHolderTwo {
}
