/*
 * Base for fragments that inflate getLayout() and call initView once per view lifetime, only after
 * the fragment is both resumed and visible. Visibility comes from setUserVisibleHint when a host
 * calls it, and otherwise from the hidden state. onResume, setUserVisibleHint and onHiddenChanged
 * each re-check through lazyLoad, and onDestroyView resets all flags so that a recreated view
 * loads again.
 */
package com.jallavio.shengqingmg.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public boolean isLoad = false;
    public boolean isVisibleToUser = false;
    public boolean isResume = false;
    public boolean isCallUserVisibleHint = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 means the fragment has no view, and onCreateView returns null.
        if (getLayout() != 0) {
            return inflater.inflate(getLayout(), container, false);
        } else {
            return null;
        }
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // Once setUserVisibleHint has been called, its value wins over isHidden.
        if (!isCallUserVisibleHint) {
            isVisibleToUser = !isHidden();
        }
        lazyLoad();
    }

    private void lazyLoad() {
        if (!isLoad && isVisibleToUser && isResume) {
            isLoad = true;
            initView();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        isCallUserVisibleHint = true;
        lazyLoad();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisibleToUser = !hidden;
        lazyLoad();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoad = false;
        isCallUserVisibleHint = false;
        isVisibleToUser = false;
        isResume = false;
    }


}
