// Working replacement for TedPermission (com.gun0912.tedpermission with TedPermission.with(context),
// not served by any reachable registry).
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
