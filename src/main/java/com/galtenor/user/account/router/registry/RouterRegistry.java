package com.galtenor.user.account.router.registry;

import io.github.prototypez.appjoint.AppJoint;
import io.github.prototypez.service.app.UrlRouter;

public class RouterRegistry {
    /**
     * Resolved once, when the class is first loaded; every later read shares this instance.
     */
    public static UrlRouter router = AppJoint.service(UrlRouter.class);

    /**
     * The same router, for the third-party sign-in and the page and register reports.
     */
    public static UrlRouter OAuthSdk = router;
}
