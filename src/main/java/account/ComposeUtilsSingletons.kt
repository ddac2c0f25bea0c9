package account

import f1.w4_2
import i1.t_2
import i1.v_2
import o0.r1_2

/**
 * Properties initialise in declaration order, yet lambda-7 can name lambda-2 and the later ones
 * because it reads them only when invoked, after the object is fully built.
 */
object ComposeUtilsSingletons {
    // Confirmation dialog with title, message, OK and Cancel buttons
    val `lambda-7`: (t_2, Int) -> Unit =
        s1.c_2.c(
            -377858825,
            false,
            @i1.i_2 { composer: t_2, key: Int ->
                if (key and 11 != 2 || !composer.p()) {
                    if (v_2.g0()) {
                        v_2.w0(-377858825, key, -1, "kr.co.zenlato.android.util.ComposableSingletons\$ComposeUtilsKt.lambda-7.<anonymous> (ComposeUtils.kt:17)")
                    }
                    // Slots: lambda-2 is the OK button, lambda-4 Cancel, lambda-5 the title
                    // "Please confirm" and lambda-6 the message.
                    f1.c_2.a({ }, `lambda-2`, null, `lambda-4`, null, `lambda-5`, `lambda-6`, null, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1772598, 0, 16276)
                    if (v_2.g0()) {
                        v_2.v0()
                    }
                } else {
                    // Reached only when key and 11 equals 2 and p() returns true; key 2 gives 2,
                    // while key 3 gives 3 and the body runs.
                    composer.X()
                }
            }
        ) as (t_2, Int) -> Unit

    /**
     * Button content lambdas take an r1_2 scope first and test the 81/16 mask instead of 11/2.
     */
    val `lambda-1`: to.n_2<r1_2, t_2, Int, Unit> = s1.c_2.c(-762409774, false,
        object : to.n_2<r1_2, t_2, Int, Unit> {
            @i1.i_2
            override fun M3(scope: r1_2, composer: t_2, key: Int) {
                if (key and 81 != 16 || !composer.p()) {
                    if (v_2.g0()) {
                        v_2.w0(-762409774, key, -1, "kr.co.zenlato.android.util.ComposableSingletons\$ComposeUtilsKt.lambda-1.<anonymous> (ComposeUtils.kt:23)")
                    }
                    w4_2.c("OK", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 6, 0, 65534)
                    if (v_2.g0()) {
                        v_2.v0()
                    }
                } else {
                    // Reached only when key and 81 equals 16 and p() returns true; key 17 gives
                    // 17, so the label is emitted instead.
                    composer.X()
                }
            }
        }) as to.n_2<r1_2, t_2, Int, Unit>

    val `lambda-2`: (t_2, Int) -> Unit = s1.c_2.c(-1111844945, false, @i1.i_2 { composer: t_2, key: Int ->
        if (key and 11 != 2 || !composer.p()) {
            if (v_2.g0()) {
                v_2.w0(-1111844945, key, -1, "kr.co.zenlato.android.util.ComposableSingletons\$ComposeUtilsKt.lambda-2.<anonymous> (ComposeUtils.kt:20)")
            }
            // Passes lambda-1 as the content slot; lambda-4 mirrors this with lambda-3 for Cancel.
            f1.m_2.e(
                { },
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                `lambda-1`,
                composer, 805306374, 510
            )
            if (v_2.g0()) {
                v_2.v0()
            }
        } else {
            composer.X()
        }
    }) as (t_2, Int) -> Unit

    val `lambda-3`: to.n_2<r1_2, t_2, Int, Unit> = s1.c_2.c(1141253904,
        false,
        object : to.n_2<r1_2, t_2, Int, Unit> {
            @i1.i_2
            override fun M3(scope: r1_2, composer: t_2, changed: Int) {
                if (changed and 81 != 16 || !composer.p()) {
                    if (v_2.g0()) {
                        v_2.w0(1141253904, changed, -1, "kr.co.zenlato.android.util.ComposableSingletons\$ComposeUtilsKt.lambda-3.<anonymous> (ComposeUtils.kt:29)")
                    }
                    w4_2.c("Cancel", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 6, 0, 65534)
                    if (v_2.g0()) {
                        v_2.v0()
                    }
                } else {
                    composer.X()
                }
            }
        }
    ) as to.n_2<r1_2, t_2, Int, Unit>

    val `lambda-4`: (t_2, Int) -> Unit = s1.c_2.c(791818733,
        false,
        @i1.i_2 { composer: t_2, key: Int ->
            if (key and 11 != 2 || !composer.p()) {
                if (v_2.g0()) {
                    v_2.w0(791818733, key, -1, "kr.co.zenlato.android.util.ComposableSingletons\$ComposeUtilsKt.lambda-4.<anonymous> (ComposeUtils.kt:26)")
                }
                f1.m_2.e(
                     { },
                     null,
                     false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    `lambda-3`,
                    composer,805306374, 510)
                if (v_2.g0()) {
                    v_2.v0()
                }
            } else {
                composer.X()
            }
        }
    ) as (t_2, Int) -> Unit

    val `lambda-5`: (t_2, Int) -> Unit = s1.c_2.c(
        -1599484885,
        false,
        @i1.i_2 { composer: t_2, key: Int ->
            if (key and 11 != 2 || !composer.p()) {
                if (v_2.g0()) {
                    v_2.w0(-1599484885, key, -1, "kr.co.zenlato.android.util.ComposableSingletons\$ComposeUtilsKt.lambda-5.<anonymous> (ComposeUtils.kt:31)")
                }
                w4_2.c("Please confirm", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 6, 0, 65534)
                if (v_2.g0()) {
                    v_2.v0()
                }
            } else {
                composer.X()
            }
        }
    ) as (t_2, Int) -> Unit

    val `lambda-6`: (t_2, Int) -> Unit = s1.c_2.c(-647653046,false,
        @i1.i_2 { composer: t_2, comp: Int ->
            if (comp and 11 != 2 || !composer.p()) {
                if (v_2.g0()) {
                    v_2.w0(-647653046, comp, -1, "kr.co.zenlato.android.util.ComposableSingletons\$ComposeUtilsKt.lambda-6.<anonymous> (ComposeUtils.kt:32)")
                }
                w4_2.c("Should I continue with the requested action?", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 6, 0, 65534)
                if (v_2.g0()) {
                    v_2.v0()
                }
            } else {
                composer.X()
            }
        }
    ) as (t_2, Int) -> Unit
}
