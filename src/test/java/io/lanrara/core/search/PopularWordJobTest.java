/*
 * Checks the search-word services and the solr handlers against the running application and its
 * shared database. One test hits a word from two devices, then checks its daily and total counts,
 * activation, phoneme lookup, the suggested-word cache and the error types. Another saves a
 * product and finds its name registered as a word. The last registers product index fields only
 * when they are not already present, builds a solr document for a product with two skus and an
 * attribute, and turns each handler's setting on for a single call through switchedOn, which
 * resets the handler both before and after.
 */
package io.lanrara.core.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.service.IndexFieldService;
import io.lanrara.core.search.service.PopularWordService;
import io.lanrara.core.search.service.exception.PopularWordErrorType;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.solr.extension.StringLikeSolrSearchServiceExtensionHandler;
import io.lanrara.core.search.service.solr.index.extension.SalePriceSolrIndexServiceExtensionHandler;
import io.lanrara.core.search.service.type.PopularWordRegisterType;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.solr.common.SolrInputDocument;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.SearchService;
import org.dalnovan.core.search.service.solr.index.SolrIndexService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Searched words are hit, counted, synced and listed through rcmPopularWordService and
 * rcmPopularWordCountSyncService; PopularWordListener tokenizes them; saving a product registers
 * its name; the solr index handlers fill a product's document and the string-like handler rewrites
 * a query.
 */
@SpringBootTest(classes = LanraraApplication.class)
class PopularWordJobTest {

    @Resource(name = "rcmPopularWordService")
    private PopularWordService popularWordService;

    @Resource(name = "rcmIndexFieldService")
    private IndexFieldService indexFieldService;

    @Resource(name = "blCatalogService")
    private CatalogService catalogService;

    @Resource(name = "blSolrIndexService")
    private SolrIndexService solrIndexService;

    @Resource(name = "blSearchService")
    private SearchService searchService;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @Resource(name = "shopFixture")
    private ShopFixture fixture;

    /**
     * Found by type; switchedOn resets its useStringLikeSearch field.
     */
    @Resource
    private StringLikeSolrSearchServiceExtensionHandler stringLike;

    /**
     * Found by type; switchedOn resets its useDisplayLowestPrice field.
     */
    @Resource
    private SalePriceSolrIndexServiceExtensionHandler salePrice;

    @Test
    void searchedWordsAreCountedSyncedAndListed() {
        // The word is three Hangul letters, a space, then a suffix: substring(4) is the suffix
        // alone, and substring(3) is the space plus the suffix.
        String word = "운동화 " + ShopFixture.unique("zq");
        popularWordService.hitSearchWord(word, DeviceType.PC);
        popularWordService.hitSearchWord(word, DeviceType.PC);
        popularWordService.hitSearchWord(word, DeviceType.MOBILE);

        // LocalDate.toString gives the ISO form yyyy-MM-dd, which is the day key the count is
        // looked up by.
        String today = LocalDate.now().toString();
        // Only the two PC hits count for the PC key; the mobile hit is kept apart.
        assertEquals(2, popularWordService.getPopularWordCount(word, DeviceType.PC, today).getHittingCount());
        PopularWord searched = popularWordService.findPopularWordByWord(word);
        assertEquals(PopularWordRegisterType.SEARCH, searched.getPopularWordRegisterType());
        // The total adds up every device: two PC hits plus one mobile hit gives 3.
        assertEquals(3, searched.getTotalHittingCount());
        // A searched word is listed only once switched on; it is then found while typing its
        // phonemes ("운동ㅎ" of "운동화").
        assertTrue(popularWordService.getPopularWordsByWord("운동ㅎ", 20).stream().noneMatch(w -> w.getId().equals(searched.getId())));
        popularWordService.setActive(searched.getId(), true);
        // Once active, the word is found by its suffix alone.
        assertTrue(ids(popularWordService.getPopularWordsByWord(word.substring(4), 20)).contains(searched.getId()));

        // Suggested words are cached until the cache is asked to reload.
        PopularWord suggested = popularWordService.createPopularWord(PopularWordRegisterType.ADMIN, ShopFixture.unique("suggest"), 0, true, -1000);
        suggested.setSuggested(true);
        popularWordService.save(suggested);
        // The suggested word comes first among the cached words with a limit of 1.
        assertEquals(suggested.getWord(), popularWordService.getCachedPopularWords(true, 1, false).get(0));
        popularWordService.setActive(suggested.getId(), false);
        assertEquals(suggested.getWord(), popularWordService.getCachedPopularWords(true, 1, true).get(0));
        // The deactivated word no longer appears in this call.
        assertFalse(popularWordService.getCachedPopularWords(true, 1, false).contains(suggested.getWord()));

        // The searched word already exists, so registering it again as ADMIN is refused.
        assertError(PopularWordErrorType.ALREADY_EXIST_POPULAR_WORD, () -> popularWordService.createPopularWord(PopularWordRegisterType.ADMIN, word, 0, true, 1));
        // A null device is refused before any lookup is made.
        assertError(PopularWordErrorType.DEVICE_REQUIRED, () -> popularWordService.getPopularWordCount(word, null, today));
        // An empty search word is refused.
        assertError(PopularWordErrorType.WORD_REQUIRED, () -> popularWordService.getPopularWordsByWord("", 5));

        // Corrected by an admin, the word is found by its new phonemes only.
        PopularWord corrected = popularWordService.findPopularWordById(searched.getId());
        // Keeps the space and suffix and replaces only the first word, for example the suffix "x"
        // gives "운동복 x".
        corrected.setWord("운동복" + word.substring(3));
        // The tokens are rebuilt from the corrected word, which the two lookups below rely on.
        popularWordService.createPopularWordToken(corrected);
        assertTrue(ids(popularWordService.getPopularWordsByWord("운동보", 20)).contains(searched.getId()));
        // The old word's phonemes no longer find it.
        assertFalse(ids(popularWordService.getPopularWordsByWord("운동ㅎ", 20)).contains(searched.getId()));
    }

    @Test
    void savingAProductRegistersItsName() {
        String part = ShopFixture.unique("yx");
        // The fixture's sku supplies an existing product, which is then renamed and saved.
        Product product = fixture.skuInStock("15.00", 1).getProduct();
        product.setName("텀블러 " + part);
        catalogService.saveProduct(product);
        // A second save of the reloaded product still leaves exactly one registered word, as the
        // list equality below shows.
        catalogService.saveProduct(catalogService.findProductById(product.getId()));

        List<PopularWord> found = popularWordService.getPopularWordsByWord(part, 20);
        // The unique part matches only this product's name, so the list holds exactly one word.
        assertEquals(List.of(product.getName()), found.stream().map(PopularWord::getWord).collect(Collectors.toList()));
        assertEquals(PopularWordRegisterType.PRODUCT, found.get(0).getPopularWordRegisterType());
    }

    @Test
    void indexHandlersFillTheDocumentAndStringLikeRewritesTheQuery() throws Throwable {
        // Both calls reuse rows left by earlier runs, since indexField returns an existing field.
        IndexField availableAt = indexField("availableAt", FieldType.DATE);
        IndexField price = indexField("defaultSku.price", FieldType.PRICE);
        indexField("defaultSku.searchTag", FieldType.STRINGS);
        indexField("custom||color", FieldType.STRINGS);
        // The product has no size attribute: the field is left out, the others filled.
        indexField("custom||size", FieldType.STRINGS);
        // The lookup by entity type and property name returns the same row that indexField gave.
        assertEquals(availableAt.getId(), indexFieldService.findIndexField(FieldEntityType.PRODUCT, "availableAt").getId());
        assertEquals(FieldType.PRICE, indexFieldService.findIndexFieldType(price.getFieldTypes().get(0).getId()).getFieldType());

        // The product is built and saved in one transaction so that its skus and attribute are
        // stored with it.
        Product product = fixture.inTransaction(() -> {
            Product created = em.create(Product.class);
            created.setName(ShopFixture.unique("indexed"));
            created.setAvailableAt(LocalDateTime.of(2030, 1, 2, 3, 4, 5));
            Sku sku = catalogService.createSku();
            sku.setRetailPrice(new Money(new BigDecimal("100")));
            sku.setSalePrice(new Money(new BigDecimal("90")));
            // The tag summer appears twice; the assert below compares as a set, so the order and
            // the repeat do not matter.
            sku.setSearchTags(new String[] {"summer", "sale", "summer"});
            created.setDefaultSku(sku);
            Sku cheaper = catalogService.createSku();
            cheaper.setRetailPrice(new Money(new BigDecimal("80")));
            cheaper.setProduct(created);
            created.getAdditionalSkus().add(cheaper);
            ProductAttribute color = em.create(ProductAttribute.class);
            color.setName("color");
            // Two spaces separate red and blue, and red appears twice; the indexed values compare
            // as the set of red and blue.
            color.setValue("red  blue red");
            color.setProduct(created);
            created.getProductAttributes().put("color", color);
            return catalogService.saveProduct(created);
        });

        // The list passed in is empty, and the document is built directly, with no solr call.
        SolrInputDocument document = solrIndexService.buildDocument(product, List.of());
        // The date field holds the local date-time as an ISO string, with no zone.
        assertEquals("2030-01-02T03:04:05", document.getFieldValue("availableAt_dt"));
        // compareTo ignores scale, so 90 and 90.00 both pass; the sale price of 90 is used over
        // the retail price of 100.
        assertEquals(0, new BigDecimal("90").compareTo(new BigDecimal((String) document.getFieldValue("defaultSku_price_p"))));
        assertEquals(Set.of("summer", "sale"), Set.copyOf(document.getFieldValues("defaultSku_searchTag_ss")));
        assertEquals(Set.of("red", "blue"), Set.copyOf(document.getFieldValues("custom||color_ss")));
        // The product has no size attribute, so no size field is added.
        assertNull(document.getFieldValue("custom||size_ss"));
        // Showing the lowest price, a cheaper option sku gives the indexed price.
        switchedOn(salePrice, "useDisplayLowestPrice", "platform.config.catalog.index.use.lowest.price", () -> assertEquals(0,
                new BigDecimal("80").compareTo(new BigDecimal((String) solrIndexService.buildDocument(product, List.of()).getFieldValue("defaultSku_price_p")))));

        SearchCriteria criteria = new SearchCriteria();
        criteria.setQuery("shoe");
        criteria.setPageSize(10);
        // With the setting on, the query shoe is wrapped as (*shoe*) in the query that was sent.
        switchedOn(stringLike, "useStringLikeSearch", "platform.config.solr.use.string.like.search",
                () -> assertEquals("(*shoe*)", searchService.findSearchResults(criteria).getQuery().getQuery()));
    }

    /**
     * Runs the work with the handler's setting switched on (the handler reads it once).
     */
    private static void switchedOn(Object handler, String field, String property, Executable work) throws Throwable {
        // Setting the field to null makes the handler read the property again on its next use;
        // without this reset a value read earlier would stay in use.
        System.setProperty(property, "true");
        ReflectionTestUtils.setField(handler, field, null);
        try {
            work.execute();
        } finally {
            // Clearing the property and resetting the field again makes later callers read the
            // default value and not this switched-on one.
            System.clearProperty(property);
            ReflectionTestUtils.setField(handler, field, null);
        }
    }

    /**
     * The product index field of the property, made once for the shared database.
     */
    private IndexField indexField(String propertyName, FieldType type) {
        // The database is shared across runs, so an existing field is returned instead of a second
        // one being created.
        IndexField existing = indexFieldService.findIndexField(FieldEntityType.PRODUCT, propertyName);
        if (existing != null) {
            return existing;
        }
        return fixture.inTransaction(() -> {
            Field field = em.create(Field.class);
            field.setEntityType(FieldEntityType.PRODUCT);
            field.setPropertyName(propertyName);
            IndexField indexField = em.create(IndexField.class);
            // The field is saved on its own first so that the index field points to the stored
            // row.
            indexField.setField(em.save(field, false));
            IndexFieldType fieldType = em.create(IndexFieldType.class);
            fieldType.setFieldType(type);
            fieldType.setIndexField(indexField);
            indexField.getFieldTypes().add(fieldType);
            // Saving the index field with true also stores the type that was added to its
            // collection.
            return em.save(indexField, true);
        });
    }

    private static List<Long> ids(List<PopularWord> words) {
        // A null result becomes an empty list, so the contains checks that call this fail cleanly
        // instead of throwing.
        return words == null ? List.of() : words.stream().map(PopularWord::getId).collect(Collectors.toList());
    }

    private static void assertError(PopularWordErrorType type, Supplier<?> call) {
        // call::get adapts the Supplier to the Executable that assertThrows expects; the thrown
        // error type must then match exactly.
        PopularWordException e = assertThrows(PopularWordException.class, call::get);
        assertEquals(type, e.getErrorType());
    }
}
