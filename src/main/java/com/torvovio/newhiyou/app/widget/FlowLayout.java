/*
 * Shows a list of strings as clickable tag TextViews that wrap into rows, with an optional extra
 * view appended after them. setTags rebuilds the children, onMeasure splits them into rows in
 * lineViews and lineHeights, and onLayout places the children from those rows, so layout relies on
 * the last measure pass. Tag styling and the click listener are read only when setTags runs, so
 * setters affect only tags created afterwards.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovio.newhiyou.app.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Parsed with Color.parseColor in setTags; while non-null it wins over itemTextColors, and a
     * string parseColor rejects makes it throw IllegalArgumentException.
     */
    public String itemTextColor = "#A0A0A0";
    public int itemBackground = R.drawable.main_background;

    public ColorStateList itemTextColors;

    public TextClickListener textClickListener;
    public View specialView;
    //所有的子View，按行来保存
    public List<List<View>> lineViews = new ArrayList<>();
    //每一行的高度
    public List<Integer> lineHeights = new ArrayList<>();

    public void setTags(ArrayList<String> tags){
        removeAllViews();

        // One MarginLayoutParams instance is set on every tag and on specialView. Its margins are
        // 5/4/5/4 dp, which replace the 10/5 dp margins that setSpecialView gave specialView.
        MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dpToPx(getContext(), 5), dpToPx(getContext(), 4), dpToPx(getContext(), 5), dpToPx(getContext(), 4));
        for (String tag : tags) {
            final TextView textView = new TextView(getContext());
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles activated on each click, so the background resource can show a
                    // selected state; the listener gets the tag text after the toggle.
                    v.setActivated(!v.isActivated());

                    CharSequence text = textView.getText();
                    if(textClickListener != null){
                        textClickListener.onTextClick(text.toString());
                    }
                }
            });
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The tag is limited to 11 ems on one line, and longer text ends in an ellipsis.
            textView.setMaxEms(11);
            textView.setLines(1);
            textView.setPadding(20, 5, 20, 5);
            if(itemTextColor != null) {
                textView.setTextColor(Color.parseColor(itemTextColor));
            }else {
                textView.setTextColor(itemTextColors);
            }
            textView.setBackgroundResource(itemBackground);

            textView.setText(tag);
            addView(textView);
        }
        // removeAllViews detached specialView as well, so it is added again here as the last
        // child, after every tag.
        if(specialView != null){
            specialView.setLayoutParams(layoutParams);
            addView(specialView);
        }

    }

    //控件设置
    public void setSpecialView(View child){
        this.specialView = child;
        // The view is added at once, after any existing tags; a later setTags call removes it and
        // re-adds it with the tag margins.
        MarginLayoutParams childLayoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        childLayoutParams.setMargins(dpToPx(getContext(), 10), dpToPx(getContext(), 5), dpToPx(getContext(), 10), dpToPx(getContext(), 5));
        if(specialView != null){
            specialView.setLayoutParams(childLayoutParams);
            addView(specialView);
        }
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据我们的需要重写ViewGroup中的生成LayoutParams的的方法，
     * 我们这里用选择MarginLayoutParams，
     * 它是对于android:layout_margin的
     * 如果此处用普通的布局LayoutParams，那么在xml中将无法使用margin属性
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();

        // Rows come from the last onMeasure. Each child sits at the running left edge plus its
        // left margin, and left then moves by the width plus both margins. Example: with left
        // padding 8 and children 100 px wide with 10 px side margins, they start at x 18 and 138.
        int lineNum = lineViews.size();
        for (int i = 0; i < lineNum; i++) {
            // 当前行的views和高度
            List<View> lineViewList = lineViews.get(i);
            int lineHeight = lineHeights.get(i);

            // 遍历当前行Views
            int size = lineViewList.size();
            for (int j = 0; j < size; j++) {
                View view = lineViewList.get(j);

                MarginLayoutParams lp = (MarginLayoutParams) view
                        .getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + view.getMeasuredWidth();
                int bc = tc + view.getMeasuredHeight();
                view.layout(lc, tc, rc, bc);

                left += view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            left = getPaddingLeft();
            // Each row moves down by the height onMeasure stored for it, and x goes back to the
            // left padding.
            top += lineHeight;
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //存储每行的view
        lineViews.clear();
        lineHeights.clear();

        //ViewGroup的宽高
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Width left for rows once the horizontal padding is taken off; the wrap test compares
        // each row against this.
        sizeWidth = sizeWidth - getPaddingLeft() - getPaddingRight();

        int modeSize = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int realWeight = 0 - getPaddingLeft() - getPaddingRight(), realHeight = sizeHeight + getPaddingTop() + getPaddingBottom();
        //累计每行的宽度和高度
        int lineWeight = 0, lineHeight = 0;

        //存储每一行view
        List<View> layView = new ArrayList<>();

        // Rows are always built for onLayout; the own size is used only when width and height are
        // not both exact.
        boolean exact = modeSize == MeasureSpec.EXACTLY && modeHeight == MeasureSpec.EXACTLY;
        int exactHeight = realHeight;
        {
            realHeight = getPaddingTop() + getPaddingBottom();
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);

                // measureChild uses the parent specs without the children's margins, and the
                // margins are added to each child's size just after.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                //子控件真实宽高
                int width = child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
                int height = child.getMeasuredHeight() + lp.topMargin
                        + lp.bottomMargin;

                /**
                 * 如果当前行的lineWieght已经大于那么则换行
                 * 否则继续在当前行添加
                 */
                if (lineWeight + width > sizeWidth) {
                    // 对比得到最大宽度
                    realWeight = Math.max(lineWeight, sizeWidth);

                    //累加最大合并到真实高度
                    realHeight += lineHeight;
                    // The finished row's height and views are stored at the same index, because
                    // onLayout pairs lineViews and lineHeights by index.
                    lineHeights.add(lineHeight);

                    //将上一行的view 添加进lineViews
                    lineViews.add(layView);

                    //置空，重新放置每一行view
                    layView = new ArrayList<>();

                    //另起一行
                    layView.add(child);
                    lineWeight = width;

                    //最后一个控件换到新行时，这一行也要保存
                    if (i == count - 1) {
                        realWeight = Math.max(lineWeight, realWeight);
                        lineViews.add(layView);
                        realHeight += height;
                        lineHeights.add(height);
                    }
                } else {
                    //不换行，继续在当前行添加
                    lineHeight = Math.max(lineHeight, height);
                    layView.add(child);
                    //最后一行
                    if (i == count - 1) {
                        // The last child fitting on the current row closes that row, because the
                        // loop never reaches the wrap branch again.
                        lineViews.add(layView);

                        //得到最大的宽度或者最大的宽度
                        realWeight = Math.max(lineWeight + width, realWeight);

                        //最终的高度
                        realHeight += height;
                        lineHeights.add(lineHeight);
                    }
                    lineWeight += width;
                }
            }
            // With both modes EXACTLY the spec sizes are kept.
            if (exact) {
                // With both modes EXACTLY, the measured height is the spec height plus the
                // vertical padding, and the measured width is the spec width less the horizontal
                // padding.
                realHeight = exactHeight;
            } else {
                // Otherwise the width is the largest value realWeight took, and the height is the
                // sum added up over the rows.
                sizeWidth = realWeight;
            }
        }
        setMeasuredDimension(sizeWidth, realHeight);
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5, which truncates
        // to 8.
        return (int)(dp * scale + 0.5f);
    }

    public void setItemBackground(int itemBackground) {
        this.itemBackground = itemBackground;
    }

    public void setItemTextColor(ColorStateList itemTextColors) {
        // Clearing the string makes setTags use this ColorStateList instead of parsing a hex
        // color.
        this.itemTextColor = null;
        this.itemTextColors = itemTextColors;
    }

    public void setItemTextColor(String itemTextColor) {
        // The string overrides any ColorStateList set earlier, but only for tags created by the
        // next setTags.
        this.itemTextColor = itemTextColor;
    }

    public void setTextClickListener(TextClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    public interface TextClickListener{
        void onTextClick(String content);
    }
}
