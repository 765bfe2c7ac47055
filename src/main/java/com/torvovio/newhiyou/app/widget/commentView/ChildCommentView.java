/*
 * Builds its own row in code, an edit box that fills the width plus a Send label, and starts out
 * invisible. After attachToRoot, a layout listener on the root measures the keyboard on every
 * layout and moves the bar up by its bottom margin. showCommentInput shows the bar and asks for
 * the keyboard. lastKeyboardHeight carries the height from one layout to the next, and notView
 * switches off the reactions while that height is still updated.
 */
package com.torvovio.newhiyou.app.widget.commentView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torvovio.newhiyou.app.util.ViewUtil;

/**
 * A text input bar at the bottom of a ConstraintLayout root. It shows with the keyboard, rides
 * on top of it, and hides again when the keyboard goes down; the listener hears both moves and
 * gets the text sent.
 */
public class ChildCommentView extends LinearLayout {

    public interface commentViewHeightChange {
        void commentViewSendComment(String comment);

        void commentViewSendCommentEmpty();

        /**
         * The keyboard came up: its height and this bar's height.
         */
        void commentViewHeightStandUp(int keyboardHeight, int viewHeight);

        void commentViewHeightSitDown();
    }

    private final EditText inputEdit;
    private commentViewHeightChange listener;
    /**
     * While true, layouts still update lastKeyboardHeight, so a keyboard move made during the
     * pause is not acted on afterwards either.
     */
    private boolean notView;
    /**
     * The keyboard height seen at the previous layout, used as the baseline for telling a rise
     * from a fall.
     */
    private int lastKeyboardHeight;

    public ChildCommentView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // This is 8 dp in pixels, for example 24 px at density 3.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        inputEdit = new EditText(context);
        // A width of 0 with weight 1 lets the edit box take all the space the Send label leaves.
        addView(inputEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView sendView = new TextView(context);
        sendView.setText("Send");
        sendView.setPadding(padding, padding, padding, padding);
        addView(sendView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing. The text is never cleared here, so
                // clearing it is up to the listener.
                if (listener == null) {
                    return;
                }
                String text = inputEdit.getText().toString();
                // Only a truly empty text counts as empty; spaces alone are sent as a comment.
                if (text.length() == 0) {
                    listener.commentViewSendCommentEmpty();
                } else {
                    listener.commentViewSendComment(text);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the bar measured, so the getHeight passed to the
        // listener is its real height.
        setVisibility(INVISIBLE);
    }

    /**
     * Adds the bar along the bottom of root and follows the keyboard through root's layouts.
     */
    public void attachToRoot(final ConstraintLayout root) {
        // A width of 0 with start and end tied to the parent makes the bar span the root's full
        // width.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(this, params);
        // This runs after every layout of the tree, not only on keyboard changes, so each run
        // compares with the previous height.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                // The keyboard height: what the visible frame leaves below it, less the navigation
                // bar. A rise means the keyboard came up; a fall that leaves some height means it
                // shrank while open, and a fall to nothing that it went down.
                int keyboardHeight = root.getRootView().getHeight() - r.bottom - getNavigationBarHeight(getContext());
                // For example, a root height of 2400, a frame bottom of 1500 and a 120 bar give
                // 780. From 0 to 780 the bar stands up; from 780 to 600 it stays up at 600; from
                // 780 to 0 it sits down; an unchanged height does nothing.
                if (!notView && (keyboardHeight > lastKeyboardHeight
                        || (keyboardHeight > 0 && keyboardHeight < lastKeyboardHeight))) {
                    setBottomMargin(keyboardHeight);
                    if (listener != null) {
                        listener.commentViewHeightStandUp(keyboardHeight, getHeight());
                    }
                } else if (!notView && keyboardHeight < lastKeyboardHeight) {
                    setBottomMargin(0);
                    // The bar hides with the keyboard, so the next input needs showCommentInput
                    // again.
                    setVisibility(INVISIBLE);
                    if (listener != null) {
                        listener.commentViewHeightSitDown();
                    }
                }
                // This is updated even while notView is set, which keeps the baseline current.
                lastKeyboardHeight = keyboardHeight;
            }
        });
    }

    private void setBottomMargin(int margin) {
        // The cast needs the bar to be inside a ConstraintLayout, which attachToRoot guarantees
        // before the listener can call here.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        // setLayoutParams requests another layout, which fires onGlobalLayout again, so an
        // unchanged margin is skipped.
        if (params.bottomMargin != margin) {
            params.bottomMargin = margin;
            setLayoutParams(params);
        }
    }

    public void setUpCommentViewListener(commentViewHeightChange listener) {
        this.listener = listener;
    }

    /**
     * While true (the screen is paused) keyboard moves are not acted on.
     */
    public void setNotView(boolean notView) {
        this.notView = notView;
    }

    /**
     * Shows the bar with the hint and the text to edit, and brings up the keyboard.
     */
    public void showCommentInput(String hint, CharSequence text) {
        setVisibility(VISIBLE);
        inputEdit.setHint(hint);
        inputEdit.setText(text);
        // Places the cursor after the given text.
        inputEdit.setSelection(inputEdit.getText().length());
        // Focusability is set explicitly so that requestFocus takes effect even if it had been
        // switched off.
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        // Delayed so the focus change settles first, as elsewhere in the app.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtil.showKeyboard(inputEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    /**
     * The height of the system navigation bar, from the platform dimension.
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension, so the keyboard height is then the
        // full gap below the visible frame.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
