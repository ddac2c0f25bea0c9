/*
 * Provides bitwise and, or, xor and inverse for byte and short. Each operation is done in int
 * arithmetic and narrowed back by a cast. Widening sign-extends, so a negative operand carries
 * ones into the high bits. The cast drops those bits again, so each result equals the same
 * operation on the 8 or 16 bits alone.
 */
package app.experimental;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

/**
 * Java widens byte and short operands to int before any bitwise operator, so each result is cast
 * back, keeping only the low 8 or 16 bits.
 */
public final class BitwiseOperationsKt {
    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final byte and(byte value, byte other) {
        // Example: (byte)0xF0 and (byte)0x3C widen to -16 and 60. -16 & 60 is 48, which is 0x30
        // after the cast.
        return (byte) (value & other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final short and(short value, short other) {
        return (short) (value & other);
    }

    /**
     * Example: inv of 0x0F computes ~15 = -16 as an int, and the byte cast gives 0xF0.
     */
    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final byte inv(byte value) {
        return (byte) (~value);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final short inv(short value) {
        // Example: inv of (short)0 computes ~0 = -1, and the short cast gives 0xFFFF.
        return (short) (~value);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final byte or(byte value, byte other) {
        return (byte) (value | other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final short or(short value, short other) {
        return (short) (value | other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final byte xor(byte value, byte other) {
        // Example: 0x0F xor (byte)0xFF widens to 15 ^ -1 = -16, and the byte cast gives 0xF0.
        return (byte) (value ^ other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final short xor(short value, short other) {
        return (short) (value ^ other);
    }
}
