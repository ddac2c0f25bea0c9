/*
 * Holds a single static method whose body is empty.
 */
package app.web;

public final class Stubs {
    public static void placeholder() {
    }
}
