package com.ralbelio.vo;

/**
 * 分页对象
 */
public class PageDTOVo {

    /**
     * 当前页码
     */
    private int pageNum;
    /**
     * 是否为第一页
     */
    private boolean firstPage;
    /**
     * 上一页
     */
    private boolean proPage;
    /**
     * 下一页
     */
    private boolean nextPage;
    /**
     * 是否为最后一页
     */
    private boolean tailPage;
    /**
     * 总页数
     */
    private int pageCount;

    /**
     * @param bln 是否为最后一页
     */
    public void setTailPage(boolean bln) {
        tailPage = bln;
    }

    /**
     * @return 是否为最后一页
     */
    public boolean getTailPage() {
        // Boolean getters use the get prefix rather than is, so bean tools find them as get
        // methods.
        return tailPage;
    }

    /**
     * @param bln 上一页
     */
    public void setProPage(boolean bln) {
        proPage = bln;
    }

    /**
     * @return 上一页
     */
    public boolean getProPage() {
        return proPage;
    }

    /**
     * @param pageNum 当前页页码
     */
    public void setPageNum(int pageNum) {
        // Not range-checked: zero, negative or values above pageCount are stored as given.
        this.pageNum = pageNum;
    }

    /**
     * @return 当前页页码
     */
    public int getPageNum() {
        return pageNum;
    }

    /**
     * @param count 总页数
     */
    public void setPageCount(int count) {
        pageCount = count;
    }

    /**
     * @return 总页数
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * @param bln 是否为下一页
     */
    public void setNextPage(boolean bln) {
        nextPage = bln;
    }

    /**
     * @return 是否为下一页
     */
    public boolean getNextPage() {
        return nextPage;
    }

    /**
     * @param bln 是否为第一页
     */
    public void setFirstPage(boolean bln) {
        firstPage = bln;
    }

    /**
     * @return 是否为第一页
     */
    public boolean getFirstPage() {
        return firstPage;
    }
}
