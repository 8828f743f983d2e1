/*
 * One block of the version list, as read from the server, with the resources it lists; each
 * H5CacheResourceVo points back to a block through its inBlockId.
 */
package com.brinevik.mobile.h5core.h5cache.bean;

import java.util.List;

/**
 * A block of the resource server's version list: its number, version, state and resources.
 */
public class H5CacheVersionVo {

    private int blockId;
    private String version;
    private int status;
    /**
     * Stays null after either constructor until setListBlockRes is called, so readers must allow
     * null.
     */
    private List<H5CacheResourceVo> listBlockRes;

    public H5CacheVersionVo() {
    }

    /**
     * Builds a block without its resources; the list is set separately.
     */
    public H5CacheVersionVo(int blockId, String version, int status) {
        this.blockId = blockId;
        this.version = version;
        this.status = status;
    }

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<H5CacheResourceVo> getListBlockRes() {
        return listBlockRes;
    }

    public void setListBlockRes(List<H5CacheResourceVo> listBlockRes) {
        this.listBlockRes = listBlockRes;
    }
}
