// Stand-in for the framework's media: written from how this code calls it.
package org.dalnovan.common.media.domain;

/**
 * The media fields a response carries.
 */
public class MediaDto implements Media {

    private static final long serialVersionUID = 1L;

    protected String url;
    protected String title;
    protected String altText;
    protected String tags;

    public MediaDto() {
    }

    public MediaDto(Media media) {
        if (media != null) {
            this.url = media.getUrl();
            this.title = media.getTitle();
            this.altText = media.getAltText();
            this.tags = media.getTags();
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getAltText() {
        return altText;
    }

    @Override
    public void setAltText(String altText) {
        this.altText = altText;
    }

    @Override
    public String getTags() {
        return tags;
    }

    @Override
    public void setTags(String tags) {
        this.tags = tags;
    }
}
