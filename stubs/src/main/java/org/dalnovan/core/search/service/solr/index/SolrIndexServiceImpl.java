// Stand-in for the framework's solr index service: written from how this code calls it.
package org.dalnovan.core.search.service.solr.index;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.solr.common.SolrInputDocument;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.search.dao.IndexFieldDao;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.dalnovan.core.search.service.solr.SolrHelperService;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blSolrIndexService")
public class SolrIndexServiceImpl implements SolrIndexService {

    @Resource(name = "blIndexFieldDao")
    protected IndexFieldDao indexFieldDao;

    @Resource(name = "blSolrHelperService")
    protected SolrHelperService solrHelperService;

    @Resource(name = "blSolrIndexServiceExtensionManager")
    protected SolrIndexServiceExtensionManager extensionManager;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public SolrInputDocument buildDocument(Indexable indexable, List<Locale> locales) {
        SolrInputDocument document = new SolrInputDocument();
        document.addField("id", solrHelperService.getSolrDocumentId(indexable));
        FieldEntityType entityType = indexable instanceof Sku ? FieldEntityType.SKU : FieldEntityType.PRODUCT;
        for (IndexField indexField : indexFieldDao.readFieldsByEntityType(entityType)) {
            String propertyName = indexField.getField().getPropertyName();
            for (IndexFieldType indexFieldType : indexField.getFieldTypes()) {
                Map<String, Object> values = new HashMap<>();
                try {
                    ExtensionResultStatusType result = extensionManager.getProxy().addPropertyValues(indexable,
                            indexField.getField(), indexFieldType.getFieldType(), values, propertyName, locales);
                    if (result == ExtensionResultStatusType.NOT_HANDLED) {
                        values.put("", readProperty(indexable, propertyName));
                    }
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    throw new IllegalStateException("Cannot index " + propertyName + " of " + indexable.getId(), e);
                }
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    String name = solrHelperService.getPropertyNameForFieldSearchable(indexField.getField(),
                            indexFieldType.getFieldType(), entry.getKey());
                    addValue(document, name, entry.getValue());
                }
            }
        }
        return document;
    }

    /**
     * Reads a property path such as "defaultSku.name"; a missing link on the way, or a property
     * that can't be read (such as a custom attribute the entity lacks), gives null.
     */
    protected Object readProperty(Object bean, String propertyName)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Object current = bean;
        for (String part : StringUtils.split(propertyName, '.')) {
            if (current == null || !PropertyUtils.isReadable(current, part)) {
                return null;
            }
            current = PropertyUtils.getProperty(current, part);
        }
        return current;
    }

    protected void addValue(SolrInputDocument document, String name, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Money) {
            document.addField(name, ((Money) value).getAmount());
        } else if (value instanceof Collection) {
            for (Object item : new ArrayList<>((Collection<?>) value)) {
                addValue(document, name, item);
            }
        } else {
            document.addField(name, value);
        }
    }
}
