package com.elvilia.labutil.resp;

/**
 * 淘宝根据 ip 得到的所在城市，如 {"code": 0, "data": {"region": "广东"}}
 */
public class LocationRespTaoBao {

    private int code; //返回码，0 为成功
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String region; //所在省份

        public String getRegion() {
            return region;
        }
    }
}
