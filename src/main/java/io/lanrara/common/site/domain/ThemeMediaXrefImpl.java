/*
 * Ties a media asset of a site theme to a key and exposes that asset through the Media interface
 * by passing each Media property on to a wrapped media object. Every Media getter and setter first
 * calls createEntityInstance, so the first access attaches an empty MediaImpl when no media is
 * set. As a result, reads on a fresh row return the new media's defaults instead of throwing. The
 * media relation cascades all operations, so persisting, merging or removing this row applies the
 * same operation to its media.
 */
package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;

/**
 * A media asset of a site theme, kept under a key. The url, title, alt text and tags are those of
 * the backing media row, made on first use.
 */
@Entity
@Table(name = "T_THEME_MEDIA_XREF")
@Description(name = "테마 이미지", comment = "사이트 테마 별로 이미지 Asset 을 관리한다")
public class ThemeMediaXrefImpl implements Media {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ThemeMediaXrefId", columnName = "THEME_MEDIA_ID")
    protected Long id;

    @Column(name = "MAP_KEY")
    protected String key;

    /**
     * With cascade ALL, a media created through createEntityInstance is persisted along with this
     * row.
     */
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name = "MEDIA_ID")
    @Description(name = "Media ID", comment = "매핑된 Media ID")
    protected Media media;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Media getMedia() {
        return media;
    }

    /**
     * Later Media calls go to the given media; passing null makes the next Media call build a
     * fresh one.
     */
    public void setMedia(Media media) {
        this.media = media;
    }

    @Override
    public String getUrl() {
        // Reading also has a side effect: on an empty row it attaches a new MediaImpl before
        // returning its url.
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
     * Lazily builds the backing media. Because getters call it too, even a read on an empty row
     * leaves a new MediaImpl attached, and the cascade persists that media on save.
     */
    protected void createEntityInstance() {
        if (media == null) {
            media = new MediaImpl();
        }
    }
}
