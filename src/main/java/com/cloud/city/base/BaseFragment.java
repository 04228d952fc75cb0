/*
 * Base for the app's fragments. It builds one root view and reuses it whenever the view is
 * recreated, and calls initData once the host activity exists. It calls fetchData through onShow
 * each time the user-visible hint turns true. It also reports page start and end to JAnalytics
 * along three paths: resume and pause, hide and show, and the user-visible hint. Each path fires
 * only when the others would not, so a fragment in a pager or switched by hide and show is counted
 * once each time it is seen. Subclasses supply createView, initData and fetchData.
 */
package com.cloud.city.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

public abstract class BaseFragment extends Fragment{

    private String title;
    private View rootView = null;
    /**
     * Set by the host through setListener; it stays null if no host calls it.
     */
    protected Callback listener;
    protected boolean scanPending = false;
    protected boolean userVisible;

    public abstract View createView(LayoutInflater inflater, ViewGroup container, boolean saveInstanceState);


    /**
     * By default the action is not handled; a subclass overrides this to return true when it uses
     * the action.
     */
    public boolean handleAction(String permission, int requestCode) {
        return false;
    }

    public boolean handleUrl(String url) {
        return false;
    }

    /**
     * Runs from setUserVisibleHint on every true hint, so fetchData may run on each page switch
     * and not only once.
     */
    protected void onShow() {
        fetchData();
    }

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected void onHide() {
    }

    protected abstract void fetchData();

    public String getTitle() {
        return title;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface Callback {

        void onResult(String url);

        boolean requestPermission(String permission, int requestCode);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused when the fragment's view is recreated
        if (rootView == null) {
            rootView = createView(inflater, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Removes the cached root from its container so the same view can be attached again when
        // onCreateView returns it; the method is final so subclasses cannot skip this.
        if (rootView != null) {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            parentView.removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            JAnalyticsInterface.onPageEnd(getActivity(), getClass().getCanonicalName());
        } else {
            JAnalyticsInterface.onPageStart(getActivity(), getClass().getCanonicalName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped while hidden or off-screen in a pager, because onHiddenChanged or
        // setUserVisibleHint has already ended the page in that case.
        if (!isHidden() && getUserVisibleHint()) {
            JAnalyticsInterface.onPageEnd(getActivity(), getClass().getCanonicalName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            JAnalyticsInterface.onPageStart(getActivity(), getClass().getCanonicalName());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // userVisible follows the hint, and onShow or onHide runs on every call, even when the
        // hint has not changed.
        if (getUserVisibleHint()) {
            userVisible = true;
            onShow();
        } else {
            userVisible = false;
            onHide();
        }
        // Reports only while resumed; when the fragment is not resumed, onResume and onPause do
        // the reporting.
        if (isResumed()) {
            if (isVisibleToUser) {
                JAnalyticsInterface.onPageStart(getActivity(), getClass().getCanonicalName());
            } else {
                JAnalyticsInterface.onPageEnd(getActivity(), getClass().getCanonicalName());
            }
        }
    }
}
