/*
 * Holds the server's label-configuration reply: a status code and a data section with a
 * comma-separated province id string plus two lists of named switches. No member here writes the
 * fields; each is read back unchanged through a getter.
 */
package com.elvilia.labutil.resp;

import java.util.List;

/**
 * 服务端标签配置，如
 * {"code": 1000, "data": {"blocked": "19,20", "special": [{"switchname": "gg14k", "switchvalue": 0}], "common": […]}}
 */
public class LabelConfigResp {

    private int code; //返回码，1000 为成功
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Kept as raw text, e.g. "19,20", so a caller must split on commas before comparing it
         * with numeric province ids.
         */
        private String blocked; //特殊地区的省份 id，逗号分隔
        private List<LabelBean> special; //特殊地区的标签
        private List<LabelBean> common; //普通渠道的标签

        public String getBlocked() {
            return blocked;
        }

        public List<LabelBean> getSpecial() {
            return special;
        }

        public List<LabelBean> getCommon() {
            return common;
        }

        public static class LabelBean {

            private String switchname; //标签名称
            private int switchvalue; //1 为打开

            public String getSwitchname() {
                return switchname;
            }

            public int getSwitchvalue() {
                return switchvalue;
            }
        }
    }
}
