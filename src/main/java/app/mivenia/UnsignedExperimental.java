package app.mivenia;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies only to annotation types. CLASS retention keeps it in class files but hides it from
 * reflection at run time.
 */
@jo.c_2
@jo.e_2(jo.a_2.BINARY)
@jo.f_2(allowedTargets = jo.b_2.ANNOTATION_CLASS)
@kotlin.a1_2(level = kotlin.a1_2.a_2.ERROR)
@kotlin.SinceKotlin(version = "1.3")
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.ANNOTATION_TYPE})
public @interface UnsignedExperimental {
}
