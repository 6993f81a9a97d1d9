package io.lanrara.common.jpa.domain.template;

import org.apache.commons.lang3.StringUtils;

/**
 * Entity template: tags kept as one comma separated text.
 */
public interface Tags {

    /**
     * The length of 1000 caps the whole comma separated text, not each tag.
     */
    @TemplateProperty(name = "tags", column = "TAGS", length = 1000)
    default String getTags() {
        return TemplateValues.get(this, "tags");
    }

    default void setTags(String tags) {
        TemplateValues.set(this, "tags", tags);
    }

    /**
     * The tags, trimmed, without empty ones.
     */
    default String[] getTagArray() {
        // Splitting already drops empty pieces. The filter removes pieces left empty by trimming,
        // so "a, ,b" gives a and b.
        String tags = getTags();
        if (StringUtils.isBlank(tags)) {
            return new String[0];
        }
        return java.util.Arrays.stream(StringUtils.split(tags, ','))
                .map(String::trim).filter(StringUtils::isNotEmpty).toArray(String[]::new);
    }
}
