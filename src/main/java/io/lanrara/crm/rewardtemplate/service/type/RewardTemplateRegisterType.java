package io.lanrara.crm.rewardtemplate.service.type;

import io.lanrara.common.util.EnumTypeUtil;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key under which reward templates are registered for events: the template type and, for CUSTOM
 * templates only, the alias. Other types ignore the alias, as their lookups do.
 */
public class RewardTemplateRegisterType implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final RewardTemplateType rewardTemplateType;

    protected final String alias;

    public RewardTemplateRegisterType(RewardTemplateType rewardTemplateType, String alias) {
        this.rewardTemplateType = rewardTemplateType;
        // Dropping the alias for non-CUSTOM types makes keys (T, "a") and (T, "b") equal for any
        // type T other than CUSTOM.
        this.alias = EnumTypeUtil.equals(rewardTemplateType, RewardTemplateType.CUSTOM) ? alias : null;
    }

    public RewardTemplateType getRewardTemplateType() {
        return rewardTemplateType;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RewardTemplateRegisterType)) {
            return false;
        }
        RewardTemplateRegisterType other = (RewardTemplateRegisterType) o;
        // Compares the alias after that normalization. hashCode uses the same two fields, so equal
        // keys land in the same hash bucket.
        return Objects.equals(rewardTemplateType, other.rewardTemplateType) && Objects.equals(alias, other.alias);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rewardTemplateType, alias);
    }
}
