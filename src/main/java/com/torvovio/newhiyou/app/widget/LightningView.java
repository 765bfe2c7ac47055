/*
 * Draws a light sweep across the view: a LinearGradient shader paints a rectangle the size of the
 * view, and a ValueAnimator moves the shader's matrix on every frame. Shader and matrix are
 * created in onSizeChanged once the view has a non-zero width. Nothing is drawn until both exist
 * and start, or autoRun, has set running.
 */
package com.torvovio.newhiyou.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class LightningView extends View {
    public Paint paint;

    public int width = 0;
    public int height = 0;
    public float translateX = 0;
    public float translateY = 0;
    public Shader shader;
    public Matrix matrix;
    public Rect clipRect;

    public ValueAnimator animator;
    public boolean running = false;
    public boolean autoRun = false;

    public LightningView(Context context) {
        super(context);
        initAnimation();
    }

    public LightningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public LightningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimation();
    }

    /**
     * Runs inside every constructor. Each animation frame turns the value into a matrix
     * translation and redraws.
     */
    public final void initAnimation() {
        clipRect = new Rect();
        paint = new Paint();

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(3500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The value runs from 0 to 1 over 3500 ms, so x goes from -2w to 2w and y from 0
                // to h. With w = 100 at 0.5, x = 400 * 0.5 - 200 = 0.
                translateX = (width * 4) * value - width * 2;
                translateY = height * value;
                if(matrix != null){
                    matrix.setTranslate(translateX, translateY);
                }
                if(shader != null){
                    shader.setLocalMatrix(matrix);
                }
                invalidate();
            }
        });

        // autoRun is read only here, during construction, so setAutoRun called later does not
        // reach this branch.
        if(autoRun){
            animator.setRepeatCount(ValueAnimator.INFINITE);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so the infinite animation starts once, after
                    // the first layout.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    running = true;
                    if(animator != null){
                        animator.start();
                    }
                }
            });
        }
    }

    public void start(){
        // The running flag blocks a second start and makes stop do nothing when the view is not
        // running.
        if(running){
            return;
        }

        if(animator != null){
            running = true;
            animator.start();
        }
    }

    public void stop() {
        if(!running){
            return;
        }

        if(animator != null){
            running = false;
            animator.cancel();

            // A redraw after cancel lets onDraw skip the rectangle, so the sweep disappears.
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(running && matrix != null){
            // The LIGHTEN transfer mode set in onSizeChanged combines the gradient with what is
            // already drawn.
            canvas.drawRect(clipRect, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Reset to the current laid-out bounds on each measure; onSizeChanged sets them on the
        // first size.
        clipRect.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width == 0 check means the shader and matrix are built only once. Later size changes
        // keep the first width and height for the animation, and only clipRect follows the new
        // size.
        if(width == 0){
            width = getWidth();
            height = getHeight();

            if(width > 0){
                // The gradient runs diagonally from (-w/2, 0) to (w/2, h), with five color stops
                // at positions 0.2 to 1.
                shader = new LinearGradient(-width/2, 0, width/2, height,
                        new int[]{0xFFFFFF, 0x73FFFFFF, 0xFFFFFF, 0x99FFFFFF, 0xFFFFFF},
                        new float[]{0.2f, 0.35f, 0.5f, 0.7f, 1.f}, Shader.TileMode.CLAMP );
                paint.setShader(shader);
                paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN) );

                matrix = new Matrix();
                // Matches the animation's starting x of -2w, so the gradient starts left of the
                // view.
                matrix.setTranslate(width * -2, height);
                shader.setLocalMatrix(matrix);

                clipRect.set(0, 0, w, h);
            }
        }
    }

    public void setAutoRun(boolean autoRun){
        this.autoRun = autoRun;
    }
}
