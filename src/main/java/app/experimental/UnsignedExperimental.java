/*
 * Declares a documented annotation that can only be placed on other annotation types, kept in
 * class files but not at runtime, and that in Kotlin requires an explicit opt-in, reporting an
 * error if it is missing.
 */
package app.experimental;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@kotlin.annotation.MustBeDocumented
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = kotlin.annotation.AnnotationTarget.ANNOTATION_CLASS)
@kotlin.RequiresOptIn(level = kotlin.RequiresOptIn.Level.ERROR)
@kotlin.SinceKotlin(version = "1.3")
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.ANNOTATION_TYPE})
public @interface UnsignedExperimental {
}
