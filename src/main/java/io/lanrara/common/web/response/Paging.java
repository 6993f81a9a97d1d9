/*
 * Paging state for list requests. The page and the two sizes come from request parameters or
 * arguments, and sort and search condition are attached by chaining setters. init(totalCount) then
 * derives the page count and the link window and pulls the page into range. totalPage, startPage
 * and endPage stay 0 until init runs, so hasNext and the window only hold after it; getFirstResult
 * turns the page into a zero-based row offset.
 */
package io.lanrara.common.web.response;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Paging of a list: the 1-based page, the page size, the number of page links shown, the sort
 * field and the search condition. init computes the page count and the window of page links
 * from the total count and keeps the page inside it.
 */
public class Paging implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int DEFAULT_PAGE_LIST_SIZE = 10;

    protected int page = 1;
    protected int pageSize = DEFAULT_PAGE_SIZE;
    protected int pageListSize = DEFAULT_PAGE_LIST_SIZE;
    protected int totalCount;
    protected int totalPage;
    protected int startPage;
    protected int endPage;
    protected String sort;
    protected SearchCondition searchCondition;

    public Paging() {
    }

    /**
     * Reads page, pageSize, pageListSize and sort from the request parameters.
     */
    public Paging(HttpServletRequest request) {
        if (request != null) {
            // A missing or non-numeric page falls back to 1 and anything below 1 is raised to 1;
            // pageSize and pageListSize are taken as given, even zero or negative, and init copes
            // with those.
            this.page = Math.max(1, NumberUtils.toInt(request.getParameter("page"), 1));
            this.pageSize = NumberUtils.toInt(request.getParameter("pageSize"), DEFAULT_PAGE_SIZE);
            this.pageListSize = NumberUtils.toInt(request.getParameter("pageListSize"), DEFAULT_PAGE_LIST_SIZE);
            this.sort = request.getParameter("sort");
        }
    }

    public Paging(HttpServletRequest request, int page, int pageSize, int pageListSize) {
        // Runs the request constructor first so sort is still read from the request, then the
        // explicit page and sizes override the request values.
        this(request);
        this.page = Math.max(1, page);
        this.pageSize = pageSize;
        this.pageListSize = pageListSize;
    }

    public Paging(int page, int pageSize) {
        this.page = Math.max(1, page);
        this.pageSize = pageSize;
    }

    public Paging withSearchCondition(SearchCondition searchCondition) {
        this.searchCondition = searchCondition;
        return this;
    }

    public Paging withSort(String sort) {
        this.sort = sort;
        return this;
    }

    public void init(Integer totalCount) {
        this.totalCount = totalCount == null ? 0 : totalCount;
        init();
    }

    /**
     * Computes the page count and the window of page links; the page is kept between 1 and the
     * last page.
     */
    public void init() {
        // Ceiling division: 45 rows at 20 per page give (45 + 19) / 20 = 3 pages; a non-positive
        // pageSize counts as one page.
        totalPage = pageSize > 0 ? (totalCount + pageSize - 1) / pageSize : 1;
        // With no rows totalPage would be 0; forcing 1 keeps the page at 1 rather than 0.
        if (totalPage < 1) {
            totalPage = 1;
        }
        page = Math.min(Math.max(page, 1), totalPage);
        int listSize = pageListSize > 0 ? pageListSize : DEFAULT_PAGE_LIST_SIZE;
        // Windows are fixed blocks, not centred on the page: page 13 with 10 links gives startPage
        // 11 and endPage min(20, totalPage).
        startPage = ((page - 1) / listSize) * listSize + 1;
        endPage = Math.min(startPage + listSize - 1, totalPage);
    }

    public int getFirstResult() {
        // Offset for the query: page 3 at 20 per page skips 40 rows; without init the page is not
        // clamped to totalPage.
        return (page - 1) * pageSize;
    }

    public boolean hasNext() {
        return page < totalPage;
    }

    public boolean hasPrevious() {
        return page > 1;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageListSize() {
        return pageListSize;
    }

    public void setPageListSize(int pageListSize) {
        this.pageListSize = pageListSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount == null ? 0 : totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public SearchCondition getSearchCondition() {
        return searchCondition;
    }

    public void setSearchCondition(SearchCondition searchCondition) {
        this.searchCondition = searchCondition;
    }
}
