package net.fenrezo.im.util;

/**
 * Page numbers for lists paged by page and pageSize: a refresh asks for page 1, a load-more for
 * the page after the last one the server answered.
 */
public class PageHelper {

    private int mPage = 0;

    /**
     * @param loadMore true for the next page, false for the first one
     */
    public int getPage(boolean loadMore) {
        return loadMore ? mPage + 1 : 1;
    }

    public void setPageBaseDTO(PageBaseDTO dto) {
        mPage = dto.page;
    }

    /**
     * The paging fields of a page answer.
     */
    public static class PageBaseDTO {
        public int page;
        public int pageSize;
        public int total;
    }
}
