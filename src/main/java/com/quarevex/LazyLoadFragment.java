/*
 * Keeps the inflated view in rootView. When the fragment's view is created again, the same view is
 * returned and neither initView nor lazyLoad runs a second time.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the pager pages that load once: the view is inflated once, then initView and lazyLoad
 * run. loaded is set before lazyLoad, so a page that defers its load clears it there; such a page
 * that is already shown when its view is made gets setUserVisibleHint(true) again.
 */
public abstract class LazyLoadFragment extends Fragment {

    public View rootView;
    public boolean loaded = false;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void lazyLoad();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView();
            loaded = true;
            lazyLoad();
            // Only a subclass that reset loaded inside lazyLoad gets the repeated visibility call;
            // all others are done at this point.
            if (!loaded && getUserVisibleHint()) {
                setUserVisibleHint(true);
            }
        }
        return rootView;
    }
}
