package com.galtenor.user.account.router.registry;

import io.github.prototypez.appjoint.AppJoint;
import io.github.prototypez.service.app.UrlRouter;

public class RouterRegistry {
    /**
     * Resolved once, when the class is first loaded; every later read shares this instance.
     */
    public static UrlRouter router = AppJoint.service(UrlRouter.class);
}
