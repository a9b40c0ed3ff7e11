/*
 * Request with no parameters for the hot search words. Each Bean carries a video id, a title, a
 * mark and a word, and the video id decides what a tap does.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 热门搜索词
 */
public final class WordsRecommendApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/search/words";
    }

    public static final class Bean {
        //0 时按词搜索，否则打开该视频
        private int vod_id;
        private String title;
        private String mark;
        private String word;

        public int getVod_id() {
            return vod_id;
        }

        public String getTitle() {
            return title;
        }

        public String getMark() {
            return mark;
        }

        public String getWord() {
            return word;
        }
    }
}
