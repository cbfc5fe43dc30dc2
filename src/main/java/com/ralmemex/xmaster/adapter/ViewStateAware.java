package com.ralmemex.xmaster.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen that builds its own content view (the base activities and fragments call this once).
 */
public interface ViewStateAware {
    View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
