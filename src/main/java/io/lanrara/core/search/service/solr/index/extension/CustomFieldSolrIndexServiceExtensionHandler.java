package io.lanrara.core.search.service.solr.index.extension;

import com.google.common.collect.Sets;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuAttribute;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionHandler;

/**
 * Custom Indexable 속성의 값을 처리하기 위한 Handler
 * custom||라는 prefix 를 가진 항목을 해당하는 indexable 에서 지정된 이름의 속성을 찾아모든 값을 솔라 필드로 넣는다.
 */
@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager", priority = 400)
public class CustomFieldSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements
        SolrIndexServiceExtensionHandler {

    /**
     * custom 속성을 위한 접두어 설정하여 customized property 를 구분한다.
     */
    private static final String PREFIX = "custom||";

    /**
     * 속성이름에서 custom|| 이라는 접두어를 가지고 있으면 해당 인덱싱 아이템에 대한 지정된 property 의 값을 SolrField 로 설정한다.
     * 이를 위해 solr.cfg.xml 에
     * <p>
     * {@literal
     * <alias-field altId="custom||customAttribute" fieldId="customAttribute" factoryType="ADVANCED"/>
     * <alias-field altId="custom||customChildAttribute" fieldId="customChildAttribute" factoryType="ADVANCED" />
     * }
     * <p>
     * 와 같이 등록하고 전체 인덱싱을 수행해야 한다. Field 는 String type 으로 가정한다.
     */
    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType, Map<String, Object> values,
                                                       String propertyName, List<Locale> locales) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        // Only fields whose property name starts with "custom||" are handled; the rest of the name
        // is the attribute key, so "custom||color" looks up "color".
        if (field.getPropertyName().startsWith(PREFIX)) {
            String fieldName = StringUtils.substringAfter(field.getPropertyName(), PREFIX);
            String value = null;
            // Any indexable that is not a Sku is cast to Product, so a third kind of indexable
            // would throw ClassCastException here.
            if (indexable instanceof Sku) {
                Map<String, SkuAttribute> attributes = ((Sku) indexable).getSkuAttributes();
                if (MapUtils.isNotEmpty(attributes) && attributes.containsKey(fieldName)) {
                    SkuAttribute attribute = attributes.get(fieldName);
                    // The attribute value is cast to String, so a non-string attribute value fails
                    // with ClassCastException.
                    value = (String) attribute.getValue();
                }
            } else {
                Map<String, ProductAttribute> attributes = ((Product) indexable).getProductAttributes();
                if (MapUtils.isNotEmpty(attributes) && attributes.containsKey(fieldName)) {
                    ProductAttribute attribute = attributes.get(fieldName);
                    value = (String) attribute.getValue();
                }
            }

            // A missing, empty or blank attribute returns NOT_HANDLED, so a later handler or the
            // default logic can still fill the field.
            if (StringUtils.isNotBlank(value)) {
                // The value is split on whitespace and each part is trimmed, so "red  blue red"
                // yields the parts red, blue and red.
                String[] attributeValues = StringUtil.trim(StringUtils.split(value));

                // Collecting the parts into a set drops duplicates and loses their order, so the
                // example above indexes {red, blue}.
                Set<String> sets = Sets.newHashSet(attributeValues);
                values.put("", sets);
                return ExtensionResultStatusType.HANDLED;
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
