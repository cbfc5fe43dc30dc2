package com.ralmemex.xmaster;

import android.app.Application;

import com.galtenor.user.account.router.impl.IAccountRouterImpl;
import com.galtenor.user.account.router.impl.LoginRouterImpl;
import com.mibelor.vphone.router.impl.MainRouterImpl;

import io.github.prototypez.appjoint.AppJoint;
import io.github.prototypez.service.account.AccountRouter;
import io.github.prototypez.service.account.IAccountRouter;
import io.github.prototypez.service.app.UrlRouter;

/**
 * Bound to the Application in attachBaseContext; init() runs from its onCreate.
 */
public class AppInitializer {
    private Application application;

    public void attach(Application application) {
        this.application = application;
    }

    public void init() {
        // The account module reads its router when its classes load, so these come first.
        AppJoint.register(UrlRouter.class, new MainRouterImpl());
        AppJoint.register(IAccountRouter.class, new IAccountRouterImpl());
        AppJoint.register(AccountRouter.class, new LoginRouterImpl());
    }
}
