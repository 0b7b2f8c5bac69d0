/*
 * Receives the code of the request and the permissions that were granted or denied.
 */
package com.evrinex.enviromonitor.ui.widget.map;

import java.util.List;

/**
 * Told the outcome of a runtime permission request.
 */
public interface PermissionCallback {
    void onPermissionsGranted(int requestCode, List<String> list);

    void onPermissionsDenied(int requestCode, List<String> list);
}
