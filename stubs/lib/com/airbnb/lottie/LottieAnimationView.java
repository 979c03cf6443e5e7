// Stand-in for Lottie (com.airbnb.android:lottie), an animation renderer whose AAR pulls Google's
// support library, which no registry here serves. It renders no animation: it shows a plain scan
// frame, a green square outline, in place of the one it is given.
package com.airbnb.lottie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class LottieAnimationView extends View {
    private final Paint framePaint = new Paint();
    private String animationName;

    public LottieAnimationView(Context context) {
        super(context);
        framePaint.setColor(Color.rgb(0, 200, 120));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setAnimation(String animationName) {
        this.animationName = animationName;
        invalidate();
    }

    /** A still frame has nothing to repeat. */
    public void loop(boolean loop) {
    }

    public void playAnimation() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animationName == null) {
            return;
        }
        // Instead of Lottie's frames, a 500x300 view gets a 180-pixel square at (160, 60).
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }
}
