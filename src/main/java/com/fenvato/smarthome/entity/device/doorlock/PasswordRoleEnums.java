package com.fenvato.smarthome.entity.device.doorlock;

/**
 * description：密码的角色
 */

public enum PasswordRoleEnums {
    /**
     * SCHEDULE here is a role and is distinct from LockPasswordTypeEnums.SCHEDULE.
     */
    MASTER,     // 主密码
    MANAGER,    // 管理密码
    SCHEDULE    // 用户密码
    ;
}
