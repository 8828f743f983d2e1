package com.brinevik.mobile.biz.h5.vo;

/**
 * The gateway's current time (sysdate.do).
 */
public class SysDateVo extends com.brinevik.mobile.network.entity.SysDateVo {
}
