/*
 * Keeps the member page's name and membership text in step with the user LiveData from
 * UserRepository. The observer is attached with observeForever in the constructor because no
 * lifecycle owner is available here. It is removed in onCleared so the LiveData stops calling into
 * a cleared ViewModel.
 */
package com.mibelor.vphone.vip;

import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.mibelor.vphone.main.R;
import com.ralmemex.xmaster.UserRepository;
import com.ralmemex.xmaster.common.UserInfo;
import com.zero.support.app.ScopedViewModel;

/**
 * The member page's state: the signed-in user's name and membership.
 */
public class VipViewModel extends ScopedViewModel {
    public final ObservableField<String> name = new ObservableField<>("");
    public final ObservableField<String> state = new ObservableField<>("");
    private final LiveData<UserInfo> user = new UserRepository(getApplication()).getUser();
    private final Observer<UserInfo> observer = info -> {
        // A null user gives an empty name and the non-member text; only getVip() == 1 counts as a
        // member, with the end time filled into the text.
        name.set(info == null ? "" : info.getNickname());
        state.set(info != null && info.getVip() == 1
                ? getApplication().getString(R.string.vip_member, info.getEndTime())
                : getApplication().getString(R.string.vip_not_member));
    };

    public VipViewModel() {
        user.observeForever(observer);
    }

    @Override
    protected void onCleared() {
        user.removeObserver(observer);
        super.onCleared();
    }
}
