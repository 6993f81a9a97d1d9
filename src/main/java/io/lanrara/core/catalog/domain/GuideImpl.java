/*
 * Persists a guide in T_GUIDE, storing its type as a string code and linking an optional icon
 * Media. It also configures how admin screens show each field. getGuideType and setGuideType
 * convert between the stored code and GuideType objects, and getIconUrl reads through the icon.
 * Equality and hashing use only the id and the type code. Two guides with the same id and type are
 * therefore equal whatever their name, icon or description.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.core.catalog.service.type.GuideType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_GUIDE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blProducts")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "GuideImpl")
@AdminPresentationMergeOverrides({
		// Hides every field of the nested icon media, matched by the "icon." prefix, except its
		// url. The url is shown at order 3000 under the GuideImpl_Icon label and is not required.
		@AdminPresentationMergeOverride(name = "icon.", mergeEntries = { @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true ) }),
		@AdminPresentationMergeOverride(name = "icon.url", mergeEntries = {
				@AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = false),
				@AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 3000),
				@AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "GuideImpl_Icon"),
				@AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "NOT_REQUIRED") })
})
public class GuideImpl implements Guide, AdminMainEntity {

	@Id
	@Column(name = "GUIDE_ID")
	@Description(name="ID", comment="시퀀스 ID")
	@IdGenerator("Guide")
	protected Long id;

	@Column(name = "GUIDE_NAME")
	@AdminPresentation(friendlyName = "GuideImpl_Name", order = 1000, gridOrder = 1000, prominent = true, requiredOverride = RequiredOverride.REQUIRED, tooltip = "GuideImpl_Name_Tooltip")
	protected String name;

	// Holds the GuideType code rather than the enumeration object, and the admin offers it as a
	// list of GuideType values.
	@Column(name = "GUIDE_TYPE")
	@AdminPresentation(friendlyName = "GuideImpl_GuideType", order = 2000, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "io.lanrara.core.catalog.service.type.GuideType", gridOrder = 2000, prominent = true, requiredOverride = RequiredOverride.REQUIRED, tooltip = "GuideImpl_GuideType_Tooltip")
	protected String guideType;

	// Only MERGE and PERSIST cascade. Saving a guide with a new icon saves that media, but
	// deleting the guide leaves the media row in place.
	@ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
	@JoinColumn(name = "MEDIA_ID")
	@ClonePolicy
	protected Media icon;

	@Column(name = "GUIDE_DESC")
	@Text
	@AdminPresentation(friendlyName = "GuideImpl_Description", order = 3000, fieldType = SupportedFieldType.HTML_BASIC, visibility = VisibilityEnum.GRID_HIDDEN, gridOrder = 3000, prominent = true, requiredOverride = RequiredOverride.REQUIRED, tooltip = "GuideImpl_Description_Tooltip")
	protected String description;

	@Override
	public String getIconUrl() {
		// A guide without an icon gives a null URL instead of failing.
		return (getIcon() == null) ? null : getIcon().getUrl();
	}

	@Override
	public GuideType getGuideType() {
		// Turns the stored code back into its GuideType instance through GuideType.getInstance on
		// every call.
		return (GuideType) GuideType.getInstance(GuideType.class, guideType);
	}

	@Override
	public void setGuideType(GuideType guideType) {
		// Passing null clears the code; otherwise the type's getType() string is stored.
		this.guideType = (guideType == null ? null : guideType.getType());
	}

	@Override
	public boolean equals(Object obj) {
		// Rejects null, and accepts obj only when its class is this object's class or a subclass
		// of it. A plain GuideImpl therefore accepts a subclass instance, but that instance,
		// checking the other way, rejects the plain one.
		if (obj == null || !this.getClass().isAssignableFrom(obj.getClass())) {
			return false;
		}
		GuideImpl other = (GuideImpl) obj;
		// Compares the raw type code, not the resolved GuideType. Two unsaved guides with null ids
		// and the same type count as equal.
		return new EqualsBuilder().append(id, other.id).append(guideType, other.guideType).build();
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal guides hash alike. A guide's hash
		// changes once its id is assigned.
		return new HashCodeBuilder().append(id).append(guideType).toHashCode();
	}

	@Override
	public String getMainEntityName() {
		// Admin screens label a guide by its name.
		return this.getName();
	}

	@Override
	public Long getId() { return id; }
	@Override
	public String getName() { return name; }
	@Override
	public Media getIcon() { return icon; }
	@Override
	public String getDescription() { return description; }
	@Override
	public void setId(final Long id) { this.id = id; }
	@Override
	public void setName(final String name) { this.name = name; }
	@Override
	public void setIcon(final Media icon) { this.icon = icon; }
	@Override
	public void setDescription(final String description) { this.description = description; }
}
