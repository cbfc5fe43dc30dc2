/*
 * Holds the two views of a pull-to-refresh list layout: a SwipeRefreshLayout wrapping a
 * RecyclerView. It has no variables. The constructor takes the RecyclerView first and the refresh
 * layout second, and a subclass must keep that order when passing the views in.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

@SuppressWarnings("unchecked")
public abstract class RefreshListBinding extends ViewDataBinding {

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  protected RefreshListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }
}
