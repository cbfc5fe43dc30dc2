package com.ralmemex.xmaster.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A binding screen's layout: the base binds the view this inflates.
 */
public interface ContentViewCreator {
    View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
