package com.elvilia.labutil.resp;

/**
 * 搜狐根据 ip 得到的所在城市，如 {"cip": "…", "cid": "…", "cname": "广东省广州市"}
 */
public class LocationRespSouHu {

    private String cname; //所在地区名称

    public String getCname() {
        return cname;
    }
}
