/*
 * Stand-in for the face-liveness SDK's result (com.zjrc.mfs.face_lib, a vendor SDK that reads the
 * camera): the fields the app reads.
 */
package com.zjrc.mfs.face_lib.entity;

public class HuiYanLiveResultVo {

    public String extraInfo;
    public String sign;
    public String liveData;
    public String streamRiskData;
}
