/*
 * Carries the query for fetching a scene list, keyed by relation id and scene type. The
 * two-argument constructor leaves page and pageSize null, which fits a single request for
 * everything. The four-argument constructor supplies both values for a paged request.
 */
package com.calverex.smart.scene.model;

import java.io.Serializable;

/**
 * 请求场景列表参数:
 * 方式一：单次全部请求
 * 方式二：分页请求
 */
public class PageNormalSceneReqParams implements Serializable {
    private Long relationId;
    private int sceneType; // 场景类型
    /**
     * Boxed types so that null can mean "no paging"; this is what the two-argument constructor
     * leaves them as.
     */
    private Integer page;
    private Integer pageSize;

    /**
     * page and pageSize stay null here.
     */
    public PageNormalSceneReqParams(Long relationId, int sceneType){
        this.relationId = relationId;
        this.sceneType = sceneType;
    }

    public PageNormalSceneReqParams(Long relationId, int sceneType, Integer page, Integer pageSize) {
        this.relationId = relationId;
        this.sceneType = sceneType;
        this.page = page;
        this.pageSize = pageSize;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
