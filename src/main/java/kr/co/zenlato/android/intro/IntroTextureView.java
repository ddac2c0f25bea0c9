/*
 * A TextureView for video playback that corrects the stretching TextureView applies when it fills
 * its bounds with the video. The caller reports the video's own size through setVideoSize. Each
 * onMeasure then rebuilds a scale matrix from the view size, which enlarges the content to fill
 * the view while keeping the video's aspect ratio.
 */
package kr.co.zenlato.android.intro;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.NonNull;

public class IntroTextureView extends TextureView {

    // 비디오 가로 세로
    public int videoWidth, videoHeight;

    public IntroTextureView(@NonNull Context context) {
        super(context);
    }

    // 비디오 원본 크기
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public final void applyScaleTransform(int viewWidth, int viewHeight) {
        if (viewWidth <= 0 || viewHeight <= 0)
            return;

        float scaleX = 1f, scaleY = 1f;

        // When the video is larger or smaller than the view in both directions, each axis is
        // rescaled by its own ratio.
        if (videoWidth > viewWidth && videoHeight > viewHeight) {
            scaleX = (float) videoWidth / (float) viewWidth;
            scaleY = (float) videoHeight / (float) viewHeight;
        } else if (videoWidth < viewWidth && videoHeight < viewHeight) {
            scaleY = (float) viewWidth / (float) videoWidth;
            scaleX = (float) viewHeight / (float) videoHeight;
        } else if (viewWidth > videoWidth) {
            scaleY = ((float) viewWidth / (float) videoWidth) / ((float) viewHeight / (float) videoHeight);
        } else if (viewHeight > videoHeight) {
            // Example: a 1080x1920 view with a 1920x1080 video gives scaleX =
            // (1920/1080)/(1080/1920) ≈ 3.16 and scaleY = 1. The stretched frame becomes about
            // 3413x1920, back to 16:9, and the sides are cropped.
            scaleX = ((float) viewHeight / (float) videoHeight) / ((float) viewWidth / (float) videoWidth);
        }

        // 변형 처리
        float pX = viewWidth / 2f;
        // Scaling about the centre crops equal amounts from opposite edges.
        float pY = viewHeight / 2f;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pX, pY);
        setTransform(matrix);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            // The spec sizes are used, not the measured dimensions, so the transform follows the
            // size offered by the parent.
            int viewMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int viewMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec);

            applyScaleTransform(viewMeasuredWidth, viewMeasuredHeight);
        }
    }

    public IntroTextureView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroTextureView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
