/*
 * Sends the typed keyword and gets back suggested titles, each as a Bean holding one title.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 搜索联想
 */
public final class SearchSuggestApi implements IRequestApi {

    private String keyword;

    @Override
    public String getApi() {
        return "api/search/suggest";
    }

    public SearchSuggestApi setParams(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public static final class Bean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
