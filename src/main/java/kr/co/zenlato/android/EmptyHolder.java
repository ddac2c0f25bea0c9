/*
 * A final class with no members, so it holds no state or behavior.
 */
package kr.co.zenlato.android;

public final class EmptyHolder {
}
