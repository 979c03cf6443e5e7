/*
 * Immutable result of one permission request: the permission name, whether it was granted, and
 * whether a rationale should be shown, with value equality over all three fields.
 */
package com.tbruyelle.rxpermissions;

/**
 * 权限申请通知类
 */

public class Permission {

    public final String name;           //权限名称
    public final boolean granted;       //是否允许权限，就是是否授权成功
    public final boolean shouldShowRequestPermissionRationale;   //是否需要弹框提示用户

    /**
     * Shorthand that sets shouldShowRequestPermissionRationale to false.
     */
    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * Equal only when the classes, both flags and the names all match; name must be non-null,
     * because name.equals is called on it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale) return false;
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // Example: with a name hash of h, granted true and rationale false, this gives (31h + 1) *
        // 31 + 0 = 961h + 31; the same three fields as equals are used, so equal objects hash
        // alike.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}
