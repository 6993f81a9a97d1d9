// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import org.dalnovan.common.media.domain.Media;

public interface SkuMediaXref extends java.io.Serializable {

    Long getId();

    void setId(Long id);

    Sku getSku();

    void setSku(Sku sku);

    String getKey();

    void setKey(String key);

    Media getMedia();

    void setMedia(Media media);
}
