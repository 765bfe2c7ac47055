/*
 * A title bar view that inflates view_navigation_normal into itself and sets up its back icon and
 * title from XML attributes. The constructor reads every attribute from the Navigationbar
 * styleable by index and recycles the array. It then inflates the layout and applies only the
 * values that were set. A declared click-method name is bound through DeclaredOnClickListener,
 * which finds a public method taking a View on the view's context or one of its base contexts at
 * the first click and calls it by reflection.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torvovio.newhiyou.app.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Navigationbar extends ConstraintLayout {
    /**
     * The back icon and title are public so callers can change them directly. Both are assigned
     * only after inflation in the constructor.
     */
    public ImageView backIcon;
    public TextView titleView;
    public enum VisibilityType {
        SHOW,
        HIDE
    }

    /**
     * Maps the integer enum attribute to a value by position, with 0 as SHOW and 1 as HIDE. Any
     * other integer throws ArrayIndexOutOfBoundsException.
     */
    public final static VisibilityType[] visibilityTypes = {
            VisibilityType.SHOW,
            VisibilityType.HIDE,
    };


    public Navigationbar(Context ctx){
        this(ctx,null);
    }

    public Navigationbar(Context ctx, AttributeSet attr){
        this(ctx, attr, -1);
    }

    public Navigationbar(Context ctx,  AttributeSet attr,  int style){
        super(ctx,attr,style);

        // Styleable indices used below are 0 back icon, 1 click method name, 2 back icon
        // visibility, 3 title text, 4 title color and 5 title size.
        TypedArray array = ctx.obtainStyledAttributes(attr, R.styleable.Navigationbar, style,0);

        // The default of 0 selects SHOW, so the back icon is visible unless the attribute says
        // otherwise.
        VisibilityType backComfirmVisibility = visibilityTypes[array.getInt(2, 0)];

        String clickListener = array.getString(1);
        // The listener goes on the whole bar, not the back icon; setOnBackClickListener handles
        // the icon alone.
        if(clickListener!=null) this.setOnClickListener(new DeclaredOnClickListener(this, clickListener));

        float titleSize = array.getDimension(5,0);
        int titleColor = array.getColor(4,0);
        String titleText = array.getString(3);

        Drawable backIcon = array.getDrawable(0);

        // Every value is read before recycle, because the TypedArray must not be used afterwards.
        array.recycle();
        LayoutInflater.from(ctx).inflate(R.layout.view_navigation_normal, this);


        titleView = this.findViewById(R.id.nav_title);
        this.backIcon = this.findViewById(R.id.nav_backIcon);
        // Each setting is applied only when given. A null drawable or text, a color of 0 or a size
        // of 0 keeps what the layout defines.
        if(backIcon!=null) this.backIcon.setImageDrawable(backIcon);
        if(titleText!=null) titleView.setText(titleText);
        if(titleColor!=0) titleView.setTextColor(titleColor);
        // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        if(titleSize>0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        this.backIcon.setVisibility(backComfirmVisibility==VisibilityType.SHOW? VISIBLE:GONE);

    }

    public void setOnBackClickListener(OnClickListener listener){
        this.backIcon.setOnClickListener(listener);
    }
    public void setTitle(String title){
        this.titleView.setText(title);
    }




    /**
     * Resolves a click handler by method name, as android:onClick does. The lookup waits until the
     * first click, and its result is cached in handlerMethod and handlerContext.
     */
    public static class DeclaredOnClickListener implements OnClickListener {
        @NonNull
        public final View hostView;
        @NonNull
        public final String methodName;

        public Method handlerMethod;
        public Context handlerContext;

        public DeclaredOnClickListener(@NonNull View hostView, @NonNull String methodName) {
            this.hostView = hostView;
            this.methodName = methodName;
        }

        /**
         * Walks from the given context through each ContextWrapper's base context, skipping
         * restricted contexts. It stops at the first context whose class has a public
         * methodName(View), inherited methods included. If the chain ends without a match, it
         * throws IllegalStateException naming the method and, if the view has an id, that id's
         * resource name.
         */
        public final void findHandler(@Nullable Context context) {
            while (context != null) {
                try {
                    if (!context.isRestricted()) {
                        final Method method = context.getClass().getMethod(methodName, View.class);
                        if (method != null) {
                            handlerMethod = method;
                            handlerContext = context;
                            return;
                        }
                    }
                } catch (NoSuchMethodException e) {
                    // Failed to find method, keep searching up the hierarchy.
                }

                if (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                } else {
                    // Can't search up the hierarchy, null out and fail.
                    context = null;
                }
            }

            final int id = hostView.getId();
            final String idText = id == NO_ID ? "" : " with id '"
                    + hostView.getContext().getResources().getResourceEntryName(id) + "'";
            throw new IllegalStateException("Could not find method " + methodName
                    + "(View) in a parent or ancestor Context for android:onClick "
                    + "attribute defined on view " + hostView.getClass() + idText);
        }

        @Override
        public void onClick(@NonNull View v) {
            // The first click resolves the handler. findHandler throws rather than return with
            // handlerMethod still null.
            if (handlerMethod == null) {
                findHandler(hostView.getContext());
            }

            try {
                // An exception thrown inside the handler arrives wrapped in
                // InvocationTargetException and is rethrown as IllegalStateException with that
                // cause.
                handlerMethod.invoke(handlerContext, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Could not execute non-public method"
                        + " for android:onClick", e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Could not execute method for"
                        + " android:onClick", e);
            }
        }
    }
}
