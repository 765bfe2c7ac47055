/*
 * A magnifier view. It draws a bitmap at its natural size and, on top, a 160 px circle filled with
 * a copy of it enlarged three times. Each touch event moves the circle to the finger and shifts
 * the shader so the enlarged image of the touched point sits at the circle's centre.
 */
package com.torvovio.newhiyou.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.torvovio.newhiyou.app.R;

public class ShaderView extends View{
    public final Matrix shaderMatrix = new Matrix();
    public final ShapeDrawable shapeDrawable;
    /**
     * Decoded in a field initializer, which runs after the View constructor, so getResources() is
     * already available.
     */
    public final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.anim_layer_drawable);
    public ShaderView(@NonNull Context context) {
        super(context);

        Bitmap b = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()*3,bitmap.getHeight()*3,true);

        Shader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setShader(shader);
        // Until the first touch, the circle sits at the top-left corner and shows the top-left of
        // the enlarged copy.
        shapeDrawable.setBounds(0,0, 160,160);
    }


    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(bitmap, 0, 0, null);

        shapeDrawable.draw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int dW = 80; //shader 图像半径
        // ShapeDrawable draws with the canvas moved to its bounds' top-left, so shader point (3x,
        // 3y) lands at local (80, 80), the circle's centre. For a touch at (50, 20), the translate
        // is (-70, 20) and the bounds span -30..130 by -60..100.
        shaderMatrix.setTranslate(dW - x*3, dW - y*3); // 定位
        shapeDrawable.getPaint().getShader().setLocalMatrix(shaderMatrix);
        shapeDrawable.setBounds(x - dW, y - dW, x + dW, y + dW);
        invalidate();
        // Returning true for every event keeps the whole gesture, moves included, coming to this
        // view.
        return true;
    }
}
