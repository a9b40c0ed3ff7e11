/*
 * Requests the sections of one channel, whose id is set by setParams. Each element of the reply is
 * a Bean holding a template id, two names and the section's block list.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;
import com.http.apibean.BlockBean;

import java.util.List;

/**
 * 频道的板块数据
 */
public final class ChannelDataApi implements IRequestApi {

    private int channel_id;

    @Override
    public String getApi() {
        return "api/channel/data";
    }

    public ChannelDataApi setParams(int channel_id) {
        this.channel_id = channel_id;
        return this;
    }

    /**
     * One template section of the reply. A field missing from the reply stays null, or 0 for
     * tpl_id, which matches none of the template ids named below.
     */
    public static final class Bean {
        //模板 id：1 banner，9 热门搜索，其余为视频板块
        private int tpl_id;
        private String tpl_name;
        private String right_name;
        private List<BlockBean> block_list;

        public int getTpl_id() {
            return tpl_id;
        }

        public String getTpl_name() {
            return tpl_name;
        }

        public String getRight_name() {
            return right_name;
        }

        public List<BlockBean> getBlock_list() {
            return block_list;
        }
    }
}
