/*
 * Supplies a ZXing BarcodeView with its own scan-frame layout: calculateFramingRect clips the
 * container to the surface, then either centers a fixed framing size or insets by a margin
 * fraction and trims the result to at most square, and in both paths lifts the frame by a
 * sixteenth of the screen height from AppUtils.
 */
package kr.co.zenlato.android.barcode;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.journeyapps.barcodescanner.BarcodeView;

import account.AppUtils;

import com.journeyapps.barcodescanner.Size;

public class CustomBarcodePreview extends BarcodeView {

    public CustomBarcodePreview(Context context) {
        super(context);
    }

    public CustomBarcodePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBarcodePreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales by density relative to the 160 dpi baseline, e.g. 10 dp at 480 dpi gives 10 × 3 = 30
     * px.
     */
    public float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;
        return dp * (densityDpi / 160f);
    }

    @Override
    public Rect calculateFramingRect(Rect container, Rect surface) {
        Rect intersection = new Rect(container);
        intersection.intersect(surface);
        Size fixedSize = getFramingRectSize();
        double marginFraction = getMarginFraction();

        // The frame is shifted up by a sixteenth of the screen height
        int topOffset = AppUtils.getScreenHeight() / 16;

        if(fixedSize != null) {

            // Inset to the requested size, centered in the intersection
            intersection.inset(Math.max(0, (intersection.width() - fixedSize.width) / 2),
                    Math.max(0, (intersection.height() - fixedSize.height) / 2));

            intersection.offset(0, -topOffset);

            return intersection;
        }

        // The margin comes from the shorter side: with 1080×1920 and fraction 0.1 it is min(108,
        // 192) = 108, giving 864×1704, which the square trim below cuts to 864×864.
        int margin = (int)Math.min(intersection.width() * marginFraction, intersection.height() * marginFraction);

        intersection.inset(margin, margin);

        intersection.offset(0, -topOffset);

        if (intersection.height() > intersection.width()) {
            // Keep the frame no taller than it is wide
            intersection.inset(0, (intersection.height() - intersection.width()) / 2);
        }

        return intersection;
    }
}
