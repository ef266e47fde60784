/*
 * Stand-in for HiPermission's PermissionCallback (not served by any registry): the outcome of
 * asking for permissions. Own code.
 */
package me.weyye.hipermission;

public interface PermissionCallback {
    /** The user closed the request without answering. */
    void onClose();

    /** Every permission asked for is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
