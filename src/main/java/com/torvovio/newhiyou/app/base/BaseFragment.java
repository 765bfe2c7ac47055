/*
 * Mirrors BaseActivity for fragments. Arguments reach initArgs in onCreate, before any view
 * exists. initView and initData run inside onCreateView, so they run again each time the
 * fragment's view is recreated. The context saved in onAttach backs checkPermissions, which uses
 * the static helpers shared with BaseActivity.
 */
package com.torvovio.newhiyou.app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Template of every fragment: onCreate hands the arguments to initArgs, onCreateView inflates
 * initLayout() into mRootView and runs initView and initData. Clicks of views given this listener
 * go to widgetClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public Context mContext;
    public View mRootView;

    public abstract int initLayout();

    public abstract void initArgs(Bundle bundle);

    public abstract void initView();

    public abstract void initData();

    public abstract void afterRequestPermission(int requestCode, boolean isAllGranted);

    public abstract void widgetClick(View v);

    public String[] getNeededPermissions() {
        // Asks for nothing by default, and isGranted treats an empty list as all granted.
        return new String[0];
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when no arguments were set, so initArgs must accept null.
        initArgs(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(initLayout(), container, false);
        initView();
        initData();
        return mRootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Valid only after onCreateView has set mRootView; called earlier, it throws
        // NullPointerException.
        return (T) mRootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * Whether all of getNeededPermissions() are granted. It asks for nothing; the result of a
     * request comes back through afterRequestPermission.
     */
    public boolean checkPermissions() {
        return BaseActivity.isGranted(mContext, getNeededPermissions());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        afterRequestPermission(requestCode, BaseActivity.isAllGranted(grantResults));
    }

    public void startActivity(Context context, Class<?> clz) {
        // Starts the activity from the given context, not from the fragment.
        context.startActivity(new Intent(context, clz));
    }

    public void startActivity(Context context, Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(context, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
