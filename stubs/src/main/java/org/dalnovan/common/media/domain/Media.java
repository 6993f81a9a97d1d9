// Stand-in for the framework's media: written from how this code calls it.
package org.dalnovan.common.media.domain;

import java.io.Serializable;

/**
 * An image or other asset by url, with its title, alternative text and tags.
 */
public interface Media extends Serializable {

    String getUrl();

    void setUrl(String url);

    String getTitle();

    void setTitle(String title);

    String getAltText();

    void setAltText(String altText);

    String getTags();

    void setTags(String tags);
}
