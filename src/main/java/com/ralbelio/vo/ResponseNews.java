/*
 * Wraps a count and a list of NewsItemVo items; count is set on its own, so nothing ties it to the
 * list's size, and the list starts null.
 */
package com.ralbelio.vo;

import java.util.List;

public class ResponseNews {
    private int count ;
    private List<NewsItemVo> newsItemVos;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<NewsItemVo> getNewsItemVos() {
        return newsItemVos;
    }

    public void setNewsItemVos(List<NewsItemVo> newsItemVos) {
        this.newsItemVos = newsItemVos;
    }
}
