/*
 * Rewrites the Solr main query into a wildcard contains-search when the
 * platform.config.solr.use.string.like.search property is true. isEnabled reads that property
 * through a field that caches it. modifySolrQuery then takes the text between the first opening
 * and the last closing parenthesis of the qualified query, wraps it in asterisks and sets it as
 * the q parameter.
 */
package io.lanrara.core.search.service.solr.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.search.service.IndexFieldService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;
import org.dalnovan.core.search.service.solr.AbstractSolrSearchServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.SolrHelperService;

@RegisterExtensionHandler(manager = "blSolrSearchServiceExtensionManager", priority = Integer.MAX_VALUE)
public class StringLikeSolrSearchServiceExtensionHandler extends AbstractSolrSearchServiceExtensionHandler {

    @Resource(name = "rcmIndexFieldService")
    protected IndexFieldService indexFieldService;

    @Resource(name = "blSolrHelperService")
    protected SolrHelperService solrHelperService;

    /**
     * Null until getUseStringLikeSearch first runs; after that it holds the resolved property
     * value, so the property is not looked up again.
     */
    protected Boolean useStringLikeSearch;

    /**
     * Custom search service.
     * 서비스 사용가능 여부 확인하기 - default 는 사용을 하지 않는다.
     */
    @Override
    public boolean isEnabled() {
        return getUseStringLikeSearch();
    }

    @Override
    public ExtensionResultStatusType modifySolrQuery(SolrQuery query, String qualifiedSolrQuery, List<SearchFacetDTO> facets, SearchCriteria searchCriteria, String defaultSort) {

        if (!isNullQueryString(qualifiedSolrQuery)) {
            // Keeps what lies between the first '(' and the last ')', so name_t:(blue shirt)
            // becomes blue shirt and the field prefix is dropped; the next line then turns it into
            // (*blue shirt*).
            String term = StringUtils.substringBeforeLast(StringUtils.substringAfter(qualifiedSolrQuery, "("), ")");
            term = "(*" + term + "*)"; // add wildcard search
            query.set("q", term);
        }

        // NOT_HANDLED is reported even when q was rewritten above.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected Boolean getUseStringLikeSearch() {
        if (useStringLikeSearch == null) {
            useStringLikeSearch = BLCSystemProperty.resolveBooleanSystemProperty("platform.config.solr.use.string.like.search",false);
        }
        return useStringLikeSearch;
    }

    protected Boolean isNullQueryString(String qualifiedSolrQuery) {
        // Blank queries and the match-all query *:* are left as they are and get no wildcards.
        return StringUtils.isBlank(qualifiedSolrQuery) || StringUtils.equals(qualifiedSolrQuery, "*:*");
    }


    @Override
    public int getPriority() {
        // Returns the lowest int, while the registration annotation on the class uses
        // Integer.MAX_VALUE.
        return Integer.MIN_VALUE;
    }
}
