// Adapter: the shrunk name com.blankj.utilcode.util.s0_2, a wrapper handing on to utilcode's PermissionUtils.
package com.blankj.utilcode.util;

import java.util.List;

public final class s0_2 {
    private final PermissionUtils permissions;

    private s0_2(PermissionUtils permissions) {
        this.permissions = permissions;
    }

    public static s0_2 E(String... permissions) {
        return new s0_2(PermissionUtils.permission(permissions));
    }

    public s0_2 q(final b_2 callback) {
        permissions.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                callback.a(granted);
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                callback.b(deniedForever, denied);
            }
        });
        return this;
    }

    public s0_2 r(final f_2 callback) {
        permissions.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        });
        return this;
    }

    public s0_2 t(final c listener) {
        permissions.explain((activity, denied, shouldRequest) ->
                listener.a(activity, denied, shouldRequest::start));
        return this;
    }

    public s0_2 Q(PermissionUtils.ThemeCallback callback) {
        permissions.theme(callback);
        return this;
    }

    public void I() {
        permissions.request();
    }

    /** PermissionUtils.FullCallback. */
    public interface b_2 {
        void a(List<String> granted);

        void b(List<String> deniedForever, List<String> denied);
    }

    /** PermissionUtils.SimpleCallback. */
    public interface f_2 {
        void onGranted();

        void onDenied();
    }

    /** PermissionUtils.OnExplainListener. */
    public interface c {
        void a(UtilsTransActivity activity, List<String> denied, a_2 shouldRequest);

        /** PermissionUtils.OnExplainListener.ShouldRequest. */
        interface a_2 {
            void a(boolean start);
        }
    }
}
