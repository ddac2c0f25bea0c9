/*
 * An image view that sizes itself to the full parent size and then enlarges one side so that the
 * drawable's aspect ratio is kept, covering the parent instead of fitting inside it.
 */
package kr.co.zenlato.android.intro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.Nullable;

public class IntroImageView extends AppCompatImageView {
    public IntroImageView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int pWidth = MeasureSpec.getSize(widthMeasureSpec);
            int pHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Ratios are height over width, so a larger value means a relatively taller shape.
            float pScale = (float) pHeight / (float) pWidth;
            int dWidth = d.getIntrinsicWidth();
            int dHeight = d.getIntrinsicHeight();
            float dScale = (float) dHeight / (float) dWidth;
            if (dScale > pScale) {
                // Example: parent 1080x1920 (ratio 1.78) with a 1000x2000 drawable (ratio 2.0)
                // gives width 1080 and height 2000*1080/1000 = 2160, overflowing the parent's
                // height.
                int cHeight = (int) ((float) dHeight * (float) pWidth / (float) dWidth);
                setMeasuredDimension(pWidth, cHeight);
                return;
            }
            if (dScale < pScale) {
                // The drawable is relatively wider here, so the height stays at the parent's and
                // the width grows beyond it.
                int cWidth  = (int) ((float) dWidth * (float) pHeight / (float) dHeight);
                setMeasuredDimension(cWidth, pHeight);
                return;
            }
            // Equal ratios, or a missing drawable below, fall back to normal ImageView measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public IntroImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
