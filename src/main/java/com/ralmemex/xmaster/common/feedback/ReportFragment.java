/*
 * Shows the floating-ball page, whose switch starts from the stored on/off state. Each flip stores
 * the new state through PermissionChecker and then calls ActivateHelper with the host activity.
 * The binding is built directly around the inflated fragment_flow_ball view rather than through
 * DataBindingUtil.inflate.
 */
package com.ralmemex.xmaster.common.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.mibelor.vphone.main.R;
import com.mibelor.vphone.main.databinding.FlowBallSwitchBinding;
import com.ralmemex.xmaster.common.ActivateHelper;
import com.ralmemex.xmaster.feedback.PermissionChecker;

/**
 * The floating-ball page: its switch turns the ball on or off.
 */
public class ReportFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlowBallSwitchBinding binding = new FlowBallSwitchBinding(DataBindingUtil.getDefaultComponent(),
                inflater.inflate(R.layout.fragment_flow_ball, container, false));
        // Sets the start state before the listener is added, so showing the stored value does not
        // fire a store or an activation.
        binding.switchButton.setChecked(PermissionChecker.isEnabled(requireContext()));
        binding.switchButton.setOnCheckedChangeListener((view, isChecked) -> {
            // Stores the state with the switch's own context first, so ActivateHelper runs after
            // the new value is saved.
            PermissionChecker.setEnabled(view.getContext(), isChecked);
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when this listener runs.
            ActivateHelper.INSTANCE.activate(requireActivity());
        });
        return binding.getRoot();
    }
}
