/*
 * Three groups of checks run on a launched MainActivity. The Compose confirmation dialog shown by
 * ComposeViewSetup is read back through its semantics tree. Small public helpers are checked
 * against worked numbers: the byte and short bitwise functions, the cancellation-exception
 * builders, the PiP params builder, the intro views' measuring and scaling, and the barcode
 * preview's framing rect. Every generated binding class in app.binding is found on the classpath,
 * inflated, and checked to bind each of its public view fields. Each test gets a fresh AppRun that
 * tearDown closes.
 */
package kr.co.zenlato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.Rational;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.AndroidUiDispatcher;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.journeyapps.barcodescanner.Size;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import account.AppUtils;
import account.ComposeViewSetup;
import app.binding.DevDialogItemBinding;
import app.coroutines.CancellationExceptionKt;
import app.experimental.BitwiseOperationsKt;
import kr.co.zenlato.android.barcode.CustomBarcodePreview;
import kr.co.zenlato.android.intro.IntroImageView;
import kr.co.zenlato.android.intro.IntroTextureView;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.EmptyCoroutineContext;

/** J33 the Compose confirmation dialog, J34 the small public calls, J35 the view bindings. */
@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * Walks the tree depth-first, adding a node's own text before its children's, so the list
     * follows the semantics tree's order; getOrElseNullable yields null rather than throwing for
     * nodes with no text.
     */
    private static void collectTexts(SemanticsNode node, List<String> out) {
        List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) for (AnnotatedString s : text) out.add(s.getText());
        for (SemanticsNode child : node.getChildren()) collectTexts(child, out);
    }

    /**
     * Depth-first search of the view tree for the first view that implements ViewRootForTest;
     * returns null if there is none, which the caller asserts against.
     */
    private static ViewRootForTest composeRootIn(View view) {
        if (view instanceof ViewRootForTest) return (ViewRootForTest) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewRootForTest found = composeRootIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Compose keeps one UI dispatcher per process, bound to the Choreographer it first met and
     * marked busy while its callbacks wait; Robolectric gives each test a new Choreographer and
     * drops the old queue, so after an earlier test nothing recomposes. Point it at this test's.
     */
    private static void freshComposeDispatcher() throws Exception {
        AndroidUiDispatcher main = (AndroidUiDispatcher) AndroidUiDispatcher.Companion.getMain().get(ContinuationInterceptor.Key);
        Choreographer choreographer = Choreographer.getInstance();
        set(main, "choreographer", choreographer);
        set(main.getFrameClock(), "choreographer", choreographer);
        set(main, "scheduledTrampolineDispatch", false);
        set(main, "scheduledFrameDispatch", false);
        // With both scheduled flags cleared, this empty dispatch makes the dispatcher queue its
        // work again, now on this test's Choreographer.
        main.dispatch(EmptyCoroutineContext.INSTANCE, () -> { });
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * would throw NoSuchFieldException.
     */
    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @Test
    public void composeViewSetupShowsTheConfirmationDialog() throws Exception {
        MainActivity a = run.launch();
        // This must run before the compose view is set up, or the dialog's composition never gets
        // a frame.
        freshComposeDispatcher();
        ComposeViewSetup.setup(a.binding.composeView);
        // The dialog appears only after composition has run on later frames, so the test polls for
        // up to 5000 ms.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ViewRootForTest root = composeRootIn(dialog.getWindow().getDecorView());
        assertNotNull(root);
        List<String> texts = new ArrayList<>();
        collectTexts(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
        // The expected order is title, message, then the two buttons, as the depth-first walk
        // meets them.
        assertEquals(List.of("Please confirm", "Should I continue with the requested action?", "Cancel", "OK"), texts);
    }

    @Test
    public void smallPublicCallsComputeAsDocumented() {
        MainActivity a = run.launch();
        // Worked example: 0x0F & 0x3C is 0000 1111 & 0011 1100 = 0000 1100 = 0x0C; OR gives 0x3F,
        // XOR 0x33, and inverting 0x0F gives 0xF0 (as a byte, -16).
        assertEquals((byte) 0x0C, BitwiseOperationsKt.and((byte) 0x0F, (byte) 0x3C));
        assertEquals((byte) 0x3F, BitwiseOperationsKt.or((byte) 0x0F, (byte) 0x3C));
        assertEquals((byte) 0x33, BitwiseOperationsKt.xor((byte) 0x0F, (byte) 0x3C));
        assertEquals((byte) 0xF0, BitwiseOperationsKt.inv((byte) 0x0F));
        // Both sides are cast to short, so the boxed values compare equal even though 0xFF00 and
        // 0xF0F0 are negative as shorts; 0xFF00 & 0x0FF0 = 0x0F00.
        assertEquals((short) 0x0F00, BitwiseOperationsKt.and((short) 0xFF00, (short) 0x0FF0));
        assertEquals((short) 0xFFF0, BitwiseOperationsKt.or((short) 0xFF00, (short) 0x0FF0));
        assertEquals((short) 0xF0F0, BitwiseOperationsKt.xor((short) 0xFF00, (short) 0x0FF0));
        assertEquals((short) 0xFF00, BitwiseOperationsKt.inv((short) 0x00FF));

        IllegalStateException cause = new IllegalStateException("boom");
        CancellationException withMessage = CancellationExceptionKt.withMessageAndCause("stopped", cause);
        assertEquals("stopped", withMessage.getMessage());
        assertSame(cause, withMessage.getCause());
        // fromCause uses the cause's toString() as its message, and a null cause gives a null
        // message.
        assertEquals(cause.toString(), CancellationExceptionKt.fromCause(cause).getMessage());
        assertNull(CancellationExceptionKt.fromCause(null).getMessage());

        assertEquals(new Rational(16, 9), PipParamsHelper.createPipParamsBuilder()
                .setAspectRatio(new Rational(16, 9)).build().getAspectRatio());

        // Worked example: a 100x400 drawable in an exact 1000x2000 spec takes the larger scale,
        // max(1000/100, 2000/400) = 10, so it measures 1000x4000; at 400x100 the scale is max(2.5,
        // 20) = 20, giving 8000x2000.
        IntroImageView image = new IntroImageView(a);
        GradientDrawable tall = new GradientDrawable();
        tall.setSize(100, 400);
        image.setImageDrawable(tall);
        measure(image, 1000, 2000);
        assertEquals(1000, image.getMeasuredWidth());
        assertEquals(4000, image.getMeasuredHeight());
        tall.setSize(400, 100);
        // ImageView ignores setImageDrawable with the drawable it already holds, so clearing it
        // first makes the new 400x100 size count.
        image.setImageDrawable(null);
        image.setImageDrawable(tall);
        measure(image, 1000, 2000);
        assertEquals(8000, image.getMeasuredWidth());
        assertEquals(2000, image.getMeasuredHeight());

        IntroTextureView texture = new IntroTextureView(a);
        texture.setVideoSize(2000, 4000);
        measure(texture, 1000, 2000);
        assertScale(texture, 2f, 2f);
        // Worked example: a 720x1280 video in a 1080x1000 view needs a height of 1080×1280/720 =
        // 1920 at full width, so y scales by 1920/1000 = 1.92 and x stays at 1; the landscape case
        // swaps the axes.
        texture.setVideoSize(720, 1280);
        texture.applyScaleTransform(1080, 1000);
        assertScale(texture, 1f, 1.92f);
        texture.setVideoSize(1280, 720);
        texture.applyScaleTransform(1000, 1080);
        assertScale(texture, 1.92f, 1f);

        CustomBarcodePreview preview = new CustomBarcodePreview(a);
        // The preview is expected to use an 80% square centred on the screen and moved up by a
        // sixteenth of the screen height: 1080×0.8 = 864, so x runs 108 to 972 and y runs 960 ±
        // 432 minus shift.
        int shift = AppUtils.getScreenHeight() / 16;
        Rect screen = new Rect(0, 0, 1080, 1920);
        assertEquals(new Rect(108, 528 - shift, 972, 1392 - shift), preview.calculateFramingRect(screen, screen));
        preview.setFramingRectSize(new Size(500, 500));
        // With a fixed 500x500 size the rect is centred the same way: 540 ± 250 and 960 ± 250,
        // minus shift.
        assertEquals(new Rect(290, 710 - shift, 790, 1210 - shift), preview.calculateFramingRect(screen, new Rect(0, 0, 1080, 1920)));
        // Confirms calculateFramingRect leaves the rect passed to it unchanged.
        assertEquals(new Rect(0, 0, 1080, 1920), screen);
    }

    private static void measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    private static void assertScale(IntroTextureView view, float x, float y) {
        float[] values = new float[9];
        view.getTransform(new Matrix()).getValues(values);
        assertEquals(x, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(y, values[Matrix.MSCALE_Y], 0.01f);
    }

    @Test
    public void everyBindingInflatesItsLayoutAndBindsEveryView() throws Exception {
        MainActivity a = run.launch();
        LayoutInflater inflater = a.getLayoutInflater();
        // The binding classes are found by listing the directory that holds one known binding
        // class; new File(URI) accepts only file URIs, so this needs the classes on disk rather
        // than in a jar.
        File dir = new File(DevDialogItemBinding.class.getResource("DevDialogItemBinding.class").toURI()).getParentFile();
        List<String> bound = new ArrayList<>();
        for (String file : dir.list()) {
            if (!file.endsWith("Binding.class")) continue;
            Class<?> type = Class.forName("app.binding." + file.replace(".class", ""));
            Object binding;
            try {
                // Bindings for merge layouts have only inflate(inflater, parent), so
                // NoSuchMethodException falls back to that form with a throwaway FrameLayout as
                // the parent.
                binding = type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            } catch (NoSuchMethodException mergeLayout) {
                binding = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class).invoke(null, inflater, new FrameLayout(a));
            }
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && View.class.isAssignableFrom(field.getType())) {
                    assertNotNull(type.getSimpleName() + "." + field.getName(), field.get(binding));
                }
            }
            bound.add(type.getSimpleName());
        }
        // The exact count of 27 flags any binding that was added or removed; the message lists the
        // bindings found.
        assertEquals(bound.toString(), 27, bound.size());
    }

    @Test
    public void layoutWithoutABoundViewNamesTheMissingId() {
        MainActivity a = run.launch();
        ViewGroup row = (ViewGroup) a.getLayoutInflater().inflate(R.layout.dev_dialog_item, null);
        // With a required child removed, bind is expected to throw NullPointerException naming the
        // full resource id.
        row.removeView(row.findViewById(R.id.textViewRecyclerItem));
        try {
            DevDialogItemBinding.bind(row);
            fail("bind must reject the layout");
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: kr.co.zenlato.android:id/textViewRecyclerItem", e.getMessage());
        }
    }
}
