/*
 * Ties three edit fields two-way to a FeedbackViewModel's observable strings and sends the
 * add-image and submit clicks to an action handler. Typing pushes the text into the matching
 * field. A field change marks the binding dirty, and executeBindings copies each field's value
 * back into its view only when it differs, which ends the round trip. Field slots 0, 1 and 2 are
 * the description, game name and contact, both in registration and in field.
 */
package com.mibelor.vphone.main.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.main.BR;
import com.mibelor.vphone.main.R;
import com.ralmemex.xmaster.feedback.FeedbackFragment;
import com.ralmemex.xmaster.feedback.FeedbackViewModel;

/**
 * Binding of fragment_feedback: description, game name and contact fields two-way to the view
 * model's fields; the add-image tile and the submit button call the action handler.
 */
public class FragmentFeedbackBinding extends ViewDataBinding {
    /**
     * Views that bind nothing get slots 6 to 8; slots 1 to 5 come from the binding tags of the
     * bound views.
     */
    private static final SparseIntArray IDS = new SparseIntArray();

    static {
        IDS.put(R.id.recycler_question_type, 6);
        IDS.put(R.id.recycler_image, 7);
        IDS.put(R.id.tv_desc_text_count, 8);
    }

    public final EditText etDescription;
    public final ImageView ivAddImage;
    public final EditText etGameName;
    public final EditText contactFieldTv;
    public final View btnSubmit;
    public final RecyclerView recyclerQuestionType;
    public final RecyclerView recyclerImage;
    public final TextView tvDescTextCount;
    private FeedbackViewModel viewModel;
    private FeedbackFragment.ActionHandler actionHandler;
    /**
     * Starts true, so hasPendingBindings reports work before the first pass.
     */
    private boolean dirty = true;

    public FragmentFeedbackBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root, five tagged views and three views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, IDS));
    }

    private FragmentFeedbackBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Three observed fields, one per text field.
        super(bindingComponent, root, 3);
        etDescription = (EditText) views[1];
        ivAddImage = (ImageView) views[2];
        etGameName = (EditText) views[3];
        contactFieldTv = (EditText) views[4];
        btnSubmit = (View) views[5];
        recyclerQuestionType = (RecyclerView) views[6];
        recyclerImage = (RecyclerView) views[7];
        tvDescTextCount = (TextView) views[8];
        for (int i = 1; i <= 5; i++) ((View) views[i]).setTag(null);
        ((View) views[0]).setTag(null);
        bindText(etDescription, 0);
        bindText(etGameName, 1);
        bindText(contactFieldTv, 2);
        // The listeners read actionHandler at click time, so setActionHandler needs no rebind; a
        // click with no handler is ignored.
        ivAddImage.setOnClickListener(v -> { if (actionHandler != null) actionHandler.openImagePicker(); });
        btnSubmit.setOnClickListener(v -> { if (actionHandler != null) actionHandler.submitFeedback(); });
        setRootTag(root);
    }

    private ObservableField<String> field(int index) {
        FeedbackViewModel model = viewModel;
        if (model == null) return null;
        // Any index other than 0 or 1 picks the contact field; with no view model there is no
        // field.
        return index == 0 ? model.getDescription() : index == 1 ? model.getGameName() : model.getContact();
    }

    private void bindText(EditText view, int index) {
        view.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                ObservableField<String> field = field(index);
                // Until a view model is set, typed text is kept only in the view.
                if (field != null) field.set(s.toString());
            }
        });
    }

    public void setViewModel(FeedbackViewModel viewModel) {
        this.viewModel = viewModel;
        // Registers the three fields in slots 0 to 2, matching field(i); a null view model
        // registers null in each slot, which drops the old observations.
        for (int i = 0; i < 3; i++) updateRegistration(i, field(i));
        markDirty();
    }

    public FeedbackFragment.ActionHandler getActionHandler() {
        return actionHandler;
    }

    public void setActionHandler(FeedbackFragment.ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    private void markDirty() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR.viewModel) {
            setViewModel((FeedbackViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        // Every field change counts, whichever of the three it came from.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // Same order as field(0..2); keep the two in step.
        EditText[] views = {etDescription, etGameName, contactFieldTv};
        for (int i = 0; i < 3; i++) {
            ObservableField<String> field = field(i);
            String value = field == null ? null : field.get();
            // The equality check stops a field update caused by typing from resetting the same
            // text and cursor, and a null value leaves the view's text as it is. Example: typing
            // "a" sets the description to "a", and the rebind finds "a" already shown and skips
            // setText.
            if (value != null && !value.equals(views[i].getText().toString())) views[i].setText(value);
        }
    }
}
