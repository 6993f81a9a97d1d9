/*
 * Defines three fixed kinds of auditing user as enumeration constants, ordered 100, 200 and 300.
 */
package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of user behind an audited change.
 */
public class AuditUserType extends EnumType<AuditUserType> {

    public static final AuditUserType CUSTOMER = new AuditUserType(100, "CUSTOMER", "Customer", "고객");
    public static final AuditUserType ADMIN = new AuditUserType(200, "ADMIN", "Admin", "관리자");
    public static final AuditUserType SYSTEM = new AuditUserType(300, "SYSTEM", "System", "시스템");

    /**
     * The message key is built from the lowercased type string, so ADMIN gets
     * global.type.audit.user.type.admin.
     */
    public AuditUserType(int order, String type, String friendlyType, String description) {
        super(order, type, friendlyType, description, "global.type.audit.user.type." + type.toLowerCase());
    }
}
