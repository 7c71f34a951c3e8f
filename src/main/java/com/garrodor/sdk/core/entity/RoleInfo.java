/*
 * Describes a role with id, name, zone, levels, party, two flags and a region, filled through
 * RoleInfo.Builder and its build() call. id, vipLevel and the zone and party fields are final
 * after construction, while level, name, the flags and region stay writable. The BoundIntField and
 * NonNullStringField annotations declare limits and labels but are not checked here. Property
 * holds the two string keys that allTargets returns.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.field.BoundIntField;
import com.garrodor.sdk.component.common.field.NonNullStringField;

public final class RoleInfo {

    @BoundIntField(min = 0, name = "角色等级")
    public int level;
    @NonNullStringField(name = "角色名")
    public String name;

    @NonNullStringField(name = "角色Id")
    public final String id;
    @BoundIntField(min = 0, name = "角色Vip等级")
    public final int vipLevel;
    @NonNullStringField(name = "区服Id")
    public final String zoneId;
    @NonNullStringField(name = "区服名")
    public final String zoneName;
    public final String partyId;
    public final String partyName;

    /**
     * Both flags are copied from the builder and default to false.
     */
    public boolean isCreateRole;

    public boolean isRoleLogin;

    /**
     * Stored as a plain String; turning it into a Region with Region.valueOf needs an exact
     * constant name such as "EU" and throws IllegalArgumentException otherwise.
     */
    public String region;

    /**
     * Copies every builder field, so unset strings stay null and unset ints stay 0.
     */
    public RoleInfo(Builder builder) {
        id = builder.id;
        name = builder.name;
        zoneId = builder.zoneId;
        zoneName = builder.zoneName;
        level = builder.level;
        vipLevel = builder.vipLevel;

        partyId = builder.partyId;
        partyName = builder.partyName;
        isCreateRole = builder.isCreateRole;
        isRoleLogin = builder.isRoleLogin;
        region = builder.region;
    }

    /**
     * Returns a new array on each call, with the role name key first and the level key second, so
     * callers may change it without affecting later calls.
     */
    public static String[] allTargets() {
        return new String[]{Property.ROLE_NAME, Property.ROLE_LEVEL,};
    }

    @Override
    public String toString() {
        // Leaves out isCreateRole, isRoleLogin and region.
        return "RoleInfo{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", zoneId='" + zoneId + '\'' + ", zoneName='" + zoneName + '\'' + ", level=" + level + ", vipLevel=" + vipLevel + ", partyId='" + partyId + '\'' + ", partyName='" + partyName + '\'' + '}';
    }

    public static class Property {

        public static final String ROLE_LEVEL = "role_level";
        public static final String ROLE_NAME = "role_name";

        /**
         * The private constructor keeps Property as a holder for its constants only.
         */
        private Property() {
        }
    }

    public enum Region {
        EU, US, OLDEU, OLDUS
    }


    public static class Builder {
        private String id;
        private String name;
        private String zoneId;
        private String zoneName;
        private int level;
        private int vipLevel;
        private String partyId;
        private String partyName;
        private boolean isCreateRole;
        /**
         * Unlike the other builder fields, isRoleLogin and region are public, so they can be set
         * directly as well as through their setters.
         */
        public boolean isRoleLogin;
        public String region;

        public RoleInfo build() {
            return new RoleInfo(this);
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setPartyId(String partyId) {
            this.partyId = partyId;
            return this;
        }

        public Builder setPartyName(String partyName) {
            this.partyName = partyName;
            return this;
        }

        public Builder setIsCreateRole(boolean isCreateRole) {
            this.isCreateRole = isCreateRole;
            return this;
        }

        public Builder setIsRoleLogin(boolean isRoleLogin) {
            this.isRoleLogin = isRoleLogin;
            return this;
        }


        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

    }
}
