package com.galtenor.user.account.generated.callback;

import android.text.Editable;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * After-text-changed listener of a bound edit box: reports its source id to its binding.
 */
public final class TextChangeHolder implements TextViewBindingAdapter.AfterTextChanged {
    final TextChangeListener listener;
    final int sourceId;

    public TextChangeHolder(TextChangeListener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.afterTextChanged(sourceId, s);
    }

    public interface TextChangeListener {
        void afterTextChanged(int sourceId, Editable s);
    }
}
