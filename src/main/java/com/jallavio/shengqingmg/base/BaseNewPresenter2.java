/*
 * Holds the view through a SoftReference, so getView returns null once it is collected or
 * detached. Call isViewAttached first, because getView throws NullPointerException before
 * attachView.
 */
package com.jallavio.shengqingmg.base;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public abstract class BaseNewPresenter2<T> {
    protected Reference<T> mViewRef;

    public void attachView(T view) {
        mViewRef = new SoftReference<T>(view);
    }

    protected T getView() {
        return mViewRef.get();
    }

    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
        }
    }
}
