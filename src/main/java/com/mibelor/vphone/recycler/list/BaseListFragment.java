/*
 * Builds a full-size RecyclerView with a LinearLayoutManager, creates a presenter of the
 * subclass's type argument, and connects presenter, adapter and view. bindRecyclerView fixes the
 * order: the presenter exists before the lazily built adapter captures it, the presenter then
 * fills the adapter, and only then is the adapter set on the view.
 */
package com.mibelor.vphone.recycler.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.base.BaseFragment;
import com.mibelor.vphone.recycler.RecyclerHost;
import com.mibelor.vphone.recycler.RecyclerItemAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseListFragment<T extends ListFragment> extends BaseFragment implements RecyclerHost {

    protected T presenter;

    private RecyclerItemAdapter adapter;
    protected RecyclerView recyclerView;


    /**
     * Returns the new view as the fragment's root; bindRecyclerView also stores it in the
     * recyclerView field, which the local variable here hides.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = createRecyclerView();
        bindRecyclerView(recyclerView);
        return recyclerView;
    }

    /**
     * Built once and cached, so later calls return the same adapter even after bindRecyclerView
     * creates another presenter.
     */
    public RecyclerItemAdapter getAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
        }
        return adapter;
    }

    protected RecyclerItemAdapter createAdapter() {
        return new RecyclerItemAdapter(presenter);
    }

    /**
     * Calling getAdapter before createPresenter would cache an adapter built with a null
     * presenter.
     */
    public RecyclerView bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.presenter = createPresenter();
        onPresenterAttached(this.presenter);
        presenter.bindAdapter(getAdapter());
        getAdapter().setHost(this);
        recyclerView.setAdapter(getAdapter());
        return recyclerView;
    }

    public RecyclerView createRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        return recyclerView;
    }

    public void onPresenterAttached(T presenter) {
    }

    /**
     * getGenericSuperclass only sees the direct superclass; if that is not parameterized, as with
     * a raw extends, it is a plain Class and this throws.
     */
    public T createPresenter() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof Class) {
            throw new RuntimeException("missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superType;
        Class cls = (Class) parameterized.getActualTypeArguments()[0];
        return (T) obtainInstance(cls);
    }

}
