/*
 * Asks for one page of one block. setParams fills all three fields and returns this, so the call
 * chains straight into the request.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 板块的一页视频，返回 List<VideoEntity>
 */
public final class BlockApi implements IRequestApi {

    private int block_id;
    private int page;
    private int limit;

    @Override
    public String getApi() {
        return "api/block/list";
    }

    public BlockApi setParams(int block_id, int page, int limit) {
        this.block_id = block_id;
        this.page = page;
        this.limit = limit;
        return this;
    }
}
