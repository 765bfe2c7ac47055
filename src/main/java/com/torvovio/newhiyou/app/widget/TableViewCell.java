/*
 * A settings-style row view that inflates linear_item into itself. The constructor reads all
 * TableViewCell attributes by index and recycles the array. It then inflates the layout and
 * applies text, colors, sizes, the icon card's height and the divider line's margins. The cell
 * type makes the subtitle or the icon card visible alongside the main title, while the line and
 * the more-arrow follow their own show/hide attributes. A declared click-method name is bound
 * through DeclaredOnClickListener and resolved on the first click against the view's context
 * chain.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torvovio.newhiyou.app.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TableViewCell extends ConstraintLayout {
    public TextView mainTitleView;
    public TextView subTitleView;
    public ImageView posterImage;
    public enum VisibilityType {
        SHOW,
        HIDE
    }
    /**
     * Enum attribute values map by position: 0 is NORMAL, 1 is SUBTITLE and 2 is HEADERIMAGE. A
     * value outside the array throws.
     */
    public final static TableViewCellType[] cellTypes = {
            TableViewCellType.NORMAL,
            TableViewCellType.SUBTITLE,
            TableViewCellType.HEADERIMAGE,
    };
    public final static VisibilityType[] visibilityTypes = {
            VisibilityType.SHOW,
            VisibilityType.HIDE,
    };



    public TableViewCell(Context ctx){
        this(ctx,null);
    }

    public TableViewCell(Context ctx, @Nullable AttributeSet attr){
        this(ctx, attr, -1);
    }

    public TableViewCell(Context ctx,  AttributeSet attr,  int style){
        super(ctx,attr,style);

        // Styleable indices used are 0 cell type, 1 icon height, 2 line color, 3 line end margin,
        // 4 line start margin, 5 main title, 6 its color, 7 its size, 9 click method, 10 line
        // visibility, 11 arrow visibility, 13 subtitle, 14 its color and 15 its size.
        TypedArray array = ctx.obtainStyledAttributes(attr, R.styleable.TableViewCell, style,0);

        TableViewCellType cellType = cellTypes[array.getInt(0,0)];

        // Both visibility attributes default to 0, which is SHOW.
        VisibilityType moreIconVisibility = visibilityTypes[array.getInt(11, 0)];
        VisibilityType lineVisibility = visibilityTypes[array.getInt(10, 0)];
        float marginStart = array.getDimension(4,0);
        float marginEnd = array.getDimension(3,0);
        float iconHeight = array.getDimension(1,0);

        String clickListener = array.getString(9);
        // Clicks on the whole cell go to the named method, and a name that cannot be resolved
        // fails only on the first click.
        if(clickListener!=null) this.setOnClickListener(new DeclaredOnClickListener(this, clickListener));

        int lineBackgroundColor = array.getColor(2,0);

        float mainTitleSize = array.getDimension(7,0);
        float subTitleSize = array.getDimension(15,0);
        int mainTitleColor = array.getColor(6,0);
        int subTitleColor = array.getColor(14,0);
        String mainTitleText = array.getString(5);
        String subTitleText = array.getString(13);

        // The array is recycled before inflation, and no attribute is read after this point.
        array.recycle();
        LayoutInflater.from(ctx).inflate(R.layout.linear_item, this);
        mainTitleView = this.findViewById(R.id.tv_start);
        subTitleView = this.findViewById(R.id.tv_end);
        ImageView moreIcon = this.findViewById(R.id.img_more);
        View line = findViewById(R.id.line);
        CardView iconCard = findViewById(R.id.cv_header);
        posterImage = (findViewById(R.id.poster_image));


        // Text, colors and sizes are applied whether or not they were set. An unset color is 0,
        // which is fully transparent, and an unset size is 0 px.
        mainTitleView.setText(mainTitleText);
        subTitleView.setText(subTitleText);
        mainTitleView.setTextColor(mainTitleColor);
        subTitleView.setTextColor(subTitleColor);
        mainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTitleSize);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);

        ConstraintLayout.LayoutParams lParams = (LayoutParams) iconCard.getLayoutParams();
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so this only truncates
        // the pixel height to an int.
        lParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, iconHeight, this.getResources().getDisplayMetrics());
        // The radius is half the height, so an iconHeight of 48 px gives 24, a circle when the
        // card is as wide as it is tall.
        iconCard.setRadius((float)(iconHeight/2.0));
        iconCard.setLayoutParams(lParams);

        lParams = (LayoutParams) line.getLayoutParams();
        // The margins are already pixels from getDimension and are truncated to int the same way.
        lParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, marginStart, this.getResources().getDisplayMetrics()));
        lParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, marginEnd, this.getResources().getDisplayMetrics()));
        line.setLayoutParams(lParams);
        line.setBackgroundColor(lineBackgroundColor);

        // Each case only sets views VISIBLE and never hides any, so views it does not name keep
        // the visibility set in linear_item.
        switch (cellType){
            case NORMAL:
                mainTitleView.setVisibility(VISIBLE);
                break;
            case SUBTITLE:
                mainTitleView.setVisibility(VISIBLE);
                subTitleView.setVisibility(VISIBLE);
                break;
            case HEADERIMAGE:
                mainTitleView.setVisibility(VISIBLE);
                iconCard.setVisibility(VISIBLE);
        }

        line.setVisibility(lineVisibility==VisibilityType.SHOW? VISIBLE:GONE);
        moreIcon.setVisibility(moreIconVisibility==VisibilityType.SHOW? VISIBLE:GONE);
    }

    /**
     * Returns the subtitle's current text whether or not the subtitle is visible.
     */
    public CharSequence getSubTitle(){
        return this.subTitleView.getText();
    }

    public void setMainTitle(CharSequence title){
        this.mainTitleView.setText(title);
    }
    public void setSubTitle(CharSequence subTitle){
        this.subTitleView.setText(subTitle);
    }

    public enum TableViewCellType {
        NORMAL,
        SUBTITLE,
        HEADERIMAGE
    }

    /**
     * Looks up a public methodName(View) on the cell's context chain at the first click, then
     * caches the method and its owning context for later clicks.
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
         * Starts from the given context and follows getBaseContext through ContextWrappers,
         * passing over restricted contexts and classes without the method. Reaching a non-wrapper
         * context with no match ends the search with IllegalStateException. Its message includes
         * the view's resource entry name when the view has an id.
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
            // handlerMethod stays null until the first click, and findHandler either sets it or
            // throws.
            if (handlerMethod == null) {
                findHandler(hostView.getContext());
            }

            try {
                // Reflection failures are rethrown as IllegalStateException.
                // IllegalAccessException means the method could not be accessed, and
                // InvocationTargetException wraps whatever the handler itself threw.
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
