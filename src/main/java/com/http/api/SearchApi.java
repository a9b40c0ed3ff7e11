/*
 * One call serves both search and the library list. setParams takes the keyword, type and page
 * together and returns this.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 搜索和片库：type 0 全部，否则为 type_pid；keyword 为空时列出该类型；每页 12 条
 */
public final class SearchApi implements IRequestApi {

    private String keyword;
    private int type;
    private int page;

    @Override
    public String getApi() {
        return "api/search";
    }

    /**
     * Example: setParams("", 0, 1) lists the first 12 videos of all types.
     */
    public SearchApi setParams(String keyword, int type, int page) {
        this.keyword = keyword;
        this.type = type;
        this.page = page;
        return this;
    }
}
