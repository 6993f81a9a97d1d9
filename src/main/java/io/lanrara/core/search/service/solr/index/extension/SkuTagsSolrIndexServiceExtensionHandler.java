/*
 * Indexes search tags for the defaultSku.searchTag field. A Sku contributes its own tags, and any
 * other indexable is treated as a Product and contributes its default SKU's tags. The array is
 * turned into a set and put in the values map, and HANDLED is returned for this field whether or
 * not any tags existed.
 */
package io.lanrara.core.search.service.solr.index.extension;

import com.google.common.collect.Sets;

import io.lanrara.common.extension.RegisterExtensionHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionHandler;

/**
 * Product 의 properties 중 [Tags] 에 대한 SolrField 의 값을 처리
 */
@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager", priority = 400)
public class SkuTagsSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values,
                                                       String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        if (field.getPropertyName().equals("defaultSku.searchTag")) {
            String[] searchTags;
            if (indexable instanceof Sku) {
                searchTags = ((Sku) indexable).getSearchTags();
            } else {
                // Any indexable that is not a Sku is cast to Product here.
                searchTags = ((Product) indexable).getDefaultSku().getSearchTags();
            }

            setTags(values, searchTags);
            // HANDLED is reported even when setTags added nothing because the array was null or
            // empty.
            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * 검색 태그를 Solr 필드 값으로 설정
     */
    private void setTags(Map<String, Object> values, String[] searchTags) {
        // A null or empty array leaves the values map unchanged.
        if (ArrayUtils.isNotEmpty(searchTags)) {
            // The set drops duplicate tags, so the tags sale, new and sale are indexed as two
            // values, in no fixed order.
            Set<String> tags = Sets.newHashSet(searchTags);
            values.put("", tags);
        }
    }
}
