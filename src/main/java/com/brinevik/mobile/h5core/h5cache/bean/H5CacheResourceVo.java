package com.brinevik.mobile.h5core.h5cache.bean;

/**
 * A cached resource: its url, the MD5 of its content and the version block that lists it.
 */
public class H5CacheResourceVo {

    private String url;
    private String fileMd5;
    private int inBlockId;

    public H5CacheResourceVo() {
    }

    public H5CacheResourceVo(String url, String fileMd5, int inBlockId) {
        this.url = url;
        this.fileMd5 = fileMd5;
        this.inBlockId = inBlockId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public int getInBlockId() {
        return inBlockId;
    }

    public void setInBlockId(int inBlockId) {
        this.inBlockId = inBlockId;
    }
}
