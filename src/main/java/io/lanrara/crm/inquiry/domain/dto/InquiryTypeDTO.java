package io.lanrara.crm.inquiry.domain.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The registered inquiry type tree of a site, together with the version code of the type items
 * it was built from, so a cached tree can be told stale.
 */
public class InquiryTypeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String versionCode;

    /**
     * Starts empty and is never null unless replaced.
     */
    private List<InquiryTypeValueDTO> types = new ArrayList<>();

    public InquiryTypeDTO withVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    /**
     * True when the tree was built from the type items of the given version.
     */
    public boolean isMatchedVersion(String versionCode) {
        // Null-safe. A tree with no version set matches only a null code.
        return StringUtils.equals(this.versionCode, versionCode);
    }

    public InquiryTypeDTO addType(InquiryTypeValueDTO type) {
        types.add(type);
        return this;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public List<InquiryTypeValueDTO> getTypes() {
        return types;
    }
}
