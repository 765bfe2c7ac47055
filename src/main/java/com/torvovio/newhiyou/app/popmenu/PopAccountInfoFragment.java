/*
 * Fills its two text views from the current user when the view is built and handles two taps by
 * view id. Copy puts the user id on the clipboard and confirms with a toast. Close hands off to
 * the host activity's back handling. It needs no arguments, data loading or permissions, so those
 * hooks are empty.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;

/**
 * The user's own account: nickname and id, with a button that copies the id.
 */
public class PopAccountInfoFragment extends BaseFragment {

    /**
     * No arguments are set here, which is why initArgs has nothing to read.
     */
    public static PopAccountInfoFragment newInstance() {
        return new PopAccountInfoFragment();
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_account_info;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        TextView nameText = findView(R.id.tv_name);
        TextView idText = findView(R.id.tv_id);
        // The text is read once, when the view is built; a later change to the nickname does not
        // show until the view is built again.
        nameText.setText(UserManager.getInstance().getUser().getNickname());
        idText.setText(UserManager.getInstance().getUser().getUser_id());
        findView(R.id.tv_copy_id).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * An empty array means no permission request is made for this popup.
     */
    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy_id:
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // "id" is only the clip's label; the copied text is the user id itself.
                clipboard.setPrimaryClip(ClipData.newPlainText("id", UserManager.getInstance().getUser().getUser_id()));
                KKToast.show("Copied", 0);
                break;
            case R.id.img_close:
                // The fragment may already be detached; then getActivity returns null and the tap
                // does nothing.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }
}
