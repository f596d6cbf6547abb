package unnamed;

/**
 * Told whether a permission asked for was granted.
 */
public interface PermissionCallback {
    void onPermissionResult(Boolean granted);
}
