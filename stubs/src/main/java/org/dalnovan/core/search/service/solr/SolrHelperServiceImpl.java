// Stand-in for the framework's solr helper: written from how this code calls it.
package org.dalnovan.core.search.service.solr;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.springframework.stereotype.Service;

@Service("blSolrHelperService")
public class SolrHelperServiceImpl implements SolrHelperService {

    @Override
    public String getPropertyNameForFieldSearchable(Field field, FieldType fieldType) {
        return getPropertyNameForFieldSearchable(field, fieldType, null);
    }

    @Override
    public String getPropertyNameForFieldSearchable(Field field, FieldType fieldType, String localeCode) {
        String base = StringUtils.isNotBlank(field.getAbbreviation()) ? field.getAbbreviation()
                : StringUtils.replace(field.getPropertyName(), ".", "_");
        StringBuilder name = new StringBuilder(base);
        if (StringUtils.isNotBlank(localeCode)) {
            name.append('_').append(localeCode);
        }
        return name.append('_').append(fieldType.getType()).toString();
    }

    @Override
    public String getSolrDocumentId(Indexable indexable) {
        return (indexable instanceof Sku ? "sku_" : "product_") + indexable.getId();
    }

    @Override
    public String sanitizeQuery(String query) {
        return query == null ? null : ClientUtils.escapeQueryChars(query);
    }
}
