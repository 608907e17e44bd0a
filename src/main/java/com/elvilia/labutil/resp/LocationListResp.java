/*
 * Holds the server's province list reply: a status code and a list of id/name pairs, read only
 * through getters.
 */
package com.elvilia.labutil.resp;

import java.util.List;

/**
 * 服务端城市列表（config.json），如 {"code": 1000, "data": [{"id": 19, "name": "广东"}]}
 */
public class LocationListResp {

    private int code; //返回码，1000 为成功
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Numeric here, while LabelConfigResp keeps province ids as comma-separated text.
         */
        private int id; //省份 id
        private String name; //省份名称

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
