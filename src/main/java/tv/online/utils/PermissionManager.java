package tv.online.utils;

public interface PermissionManager {

    /**
     * Method for request a read and write permissions on device.
     */
    void requestWritePermission();


    /**
     * Method for show a application info dialog, if permissions is not added.
     */
    void showInfoDialogIfNeedPermition();
}
