/*
 * Maps a media item to a brand under a string key, and also serves as a Media in its own right by
 * passing url, title, alt text and tags through to the linked media entity. Each pass-through
 * accessor first calls createEntityInstance. Reading or writing through a row that has no media
 * therefore attaches a new MediaImpl instead of failing. unwrap gives callers asking for Media
 * that inner media object.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.site.domain.ThemeMediaXrefImpl;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.util.UnknownUnwrapTypeException;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BRAND_MEDIA_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(name="브랜드 이미지", comment="브랜드 별로 이미지 Asset 을 관리한다")
@AdminPresentationClass(friendlyName = "BrandMediaXrefImpl")
public class BrandMediaXrefImpl implements BrandMediaXref, Media {

	private static final long serialVersionUID = 1L;

	@Id
	@Description(name="ID", comment="시퀀스 ID")
	@IdGenerator(value="BrandMediaXrefId", columnName="BRAND_MEDIA_ID")
	protected Long id;

	/**
	 * The key is required and is hidden from every admin view.
	 */
	@Column(name = "MAP_KEY", nullable = false)
	@AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
	protected String key;

	/**
	 * Each row must belong to a brand. Only REFRESH cascades, so saving or deleting this row never
	 * saves or deletes the brand.
	 */
	@ManyToOne(targetEntity = BrandImpl.class, optional = false, cascade = { CascadeType.REFRESH })
	@Description(name="Brand ID", comment="매핑된 Brand ID")
	@JoinColumn(name = "BRAND_ID")
	@AdminPresentation(excluded = true)
	protected Brand brand;

	/**
	 * ALL cascades, so persisting, merging or removing this mapping does the same to its media
	 * row, including a MediaImpl created lazily by createEntityInstance.
	 */
	@ManyToOne(targetEntity = MediaImpl.class, cascade = { CascadeType.ALL })
	@JoinColumn(name = "MEDIA_ID")
	@Description(name="Media ID", comment="매핑된 Media ID")
	protected Media media;

	@Override
	public String getUrl() {
		createEntityInstance();
		return media.getUrl();
	}

	@Override
	public void setUrl(String url) {
		createEntityInstance();
		media.setUrl(url);
	}

	@Override
	public String getTitle() {
		createEntityInstance();
		return media.getTitle();
	}

	@Override
	public void setTitle(String title) {
		createEntityInstance();
		media.setTitle(title);
	}

	@Override
	public String getAltText() {
		createEntityInstance();
		return media.getAltText();
	}

	@Override
	public void setAltText(String altText) {
		createEntityInstance();
		media.setAltText(altText);
	}

	@Override
	public String getTags() {
		createEntityInstance();
		return media.getTags();
	}

	@Override
	public void setTags(String tags) {
		createEntityInstance();
		media.setTags(tags);
	}

	/**
	 * The copy is a new ThemeMediaXrefImpl holding only url, title, alt text and tags. It has no
	 * id, key or brand. Reading those four values through the getters can create an empty inner
	 * media on this object first.
	 */
	@Override
	public Media clone() {
		Media media = new ThemeMediaXrefImpl();
		media.setAltText(getAltText());
		media.setTags(getTags());
		media.setTitle(getTitle());
		media.setUrl(getUrl());
		return media;
	}

	/**
	 * Lazy creation that every forwarding getter and setter relies on, so media is non-null after
	 * any of them runs.
	 */
	protected void createEntityInstance() {
		if (media == null) {
			media = new MediaImpl();
		}
	}

	/**
	 * Matches exactly Media.class by equals, so asking for a subtype such as MediaImpl returns
	 * false.
	 */
	public boolean isUnwrappableAs(Class unwrapType) {
		return Media.class.equals(unwrapType);
	}

	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> unwrapType) {
		if (isUnwrappableAs(unwrapType)) {
			return (T) media;
		}
		throw new UnknownUnwrapTypeException(unwrapType);
	}

	public Long getId() { return id; }
	public String getKey() { return key; }
	public Brand getBrand() { return brand; }
	public Media getMedia() { return media; }
	public void setId(final Long id) { this.id = id; }
	public void setKey(final String key) { this.key = key; }
	public void setBrand(final Brand brand) { this.brand = brand; }
	public void setMedia(final Media media) { this.media = media; }
}
