package com.zero.support.core.component;

/**
 * Asks for runtime permissions each time it is dispatched; permissions already held are not asked
 * again. onResult decides when the request finishes.
 */
public class PermissionRequest extends ComponentRequest<PermissionResult> {
    private final String[] permissions;

    public PermissionRequest(String... permissions) {
        this.permissions = permissions;
    }

    @Override
    protected void onDispatch() {
        final ComponentManager manager = getManager();
        if (Permissions.isGranted(manager.getActivity(), permissions)) {
            onResult(new PermissionResult(false, true));
            return;
        }
        manager.requestPermissions(permissions, grants -> {
            boolean done = Permissions.isGranted(manager.getActivity(), permissions);
            onResult(new PermissionResult(done, done));
        });
    }

    public PermissionRequest request() {
        return this;
    }

    protected void onResult(PermissionResult result) {
    }
}
