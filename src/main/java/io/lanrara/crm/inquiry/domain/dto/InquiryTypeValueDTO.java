/*
 * Represents one inquiry type with its id, names, description and priority, plus child types keyed
 * by display name, so instances form a tree. Each child added through addSubType is kept in
 * compareTo order: ascending priority, then display name. The method returns this, so calls can be
 * chained while a tree is built.
 */
package io.lanrara.crm.inquiry.domain.dto;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class InquiryTypeValueDTO implements Serializable, Comparable<InquiryTypeValueDTO> {

    private Long id;
    private String displayName;
    private String description;
    private String fullName;
    private int priority;
    private Map<String, InquiryTypeValueDTO> subTypes = new LinkedHashMap<>();

    public InquiryTypeValueDTO(int priority, Long id, String displayName, String description, String fullName) {
        this.id = id;
        this.priority = priority;
        this.displayName = displayName;
        this.description = description;
        this.fullName = fullName;
    }

    public InquiryTypeValueDTO addSubType(String displayName, InquiryTypeValueDTO subType) {
        if (subTypes == null) {
            subTypes = new LinkedHashMap<>();
        }
        // A child with an existing display name replaces the earlier entry but keeps that entry's
        // map position until the rebuild below.
        subTypes.put(displayName, subType);
        List<InquiryTypeValueDTO> subTypeValues = subTypes.values().stream().collect(Collectors.toList());
        Collections.sort(subTypeValues, InquiryTypeValueDTO::compareTo);
        // LinkedHashMap iterates in insertion order, so re-inserting the sorted list makes
        // getSubTypes iterate sorted; children with priorities 3, 1, 2 come back as 1, 2, 3.
        subTypes.clear();
        for(InquiryTypeValueDTO value : subTypeValues) {
            subTypes.put(value.getDisplayName(), value);
        }
        return this;
    }

    @Override
    public int compareTo(InquiryTypeValueDTO other) {
        if (getPriority() > other.getPriority()) {
            return 1;
        }
        if (getPriority() < other.getPriority()) {
            return -1;
        }
        // Equal priorities fall back to lexicographic display-name order, so "B" follows "A" at
        // the same priority.
        return getDisplayName().compareTo(other.getDisplayName());

    }

    public Long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getFullName() {
        return fullName;
    }

    public int getPriority() {
        return priority;
    }

    public Map<String, InquiryTypeValueDTO> getSubTypes() {
        return subTypes;
    }
}
