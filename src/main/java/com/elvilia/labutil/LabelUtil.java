/*
 * Decides whether named labels should show by combining three remote results: the device's current
 * province from an IP lookup, a server list mapping province names to ids, and a label config
 * holding common and special switch maps plus a comma-separated list of blocked province ids. init
 * fires all three requests at once. Each success stores its result and calls initIsSpecial, which
 * completes only once all three are present. Failures reschedule themselves through the handler
 * with growing delays. labelValue reads the special map for blocked provinces and the common map
 * otherwise.
 */
package com.elvilia.labutil;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvilia.labutil.resp.LabelConfigResp;
import com.elvilia.labutil.resp.LocationListResp;
import com.elvilia.labutil.resp.LocationRespSouHu;
import com.elvilia.labutil.resp.LocationRespTaoBao;
import com.yanzhenjie.nohttp.NoHttp;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class LabelUtil {

    /**
     * Lazily created by getInstance and shared by every caller.
     */
    private static LabelUtil instance;

    private LocationRespTaoBao locationResp; //根据ip得到所在城市实体
    private LocationListResp locationListResp; // 城市信息列表
    private LabelConfigResp labelConfigResp; //标签配置文件
    private LocationRespSouHu locationRespSouHu;
    /**
     * Empty until a location lookup succeeds; initIsSpecial treats empty as not ready.
     */
    private String province = "";
    /**
     * True when the province's id appears in the config's blocked list; makes labelValue read
     * specialMap instead of commonMap.
     */
    private boolean isSpecial = false;
    private String labelName; //标签名称标识

    /**
     * The lookup URLs and server bases can be overridden by labelutil.* system properties, read
     * once when the singleton is built.
     */
    private String locationUrl_TAOBAO = System.getProperty("labelutil.locationUrl_TAOBAO", "http://ip.taobao.com/service/getIpInfo.php?ip=myip"); //获取目前所在城市的 URL
    private String locationUrl_SOUHU = System.getProperty("labelutil.locationUrl_SOUHU", "http://pv.sohu.com/cityjson?ie=utf-8"); //获取目前所在城市的 URL

    private String serverBaseUrl2 = System.getProperty("labelutil.serverBaseUrl2", "http://203.0.113.10:19800/label"); //请求服务器地址根路径
    private String serverBaseUrl = System.getProperty("labelutil.serverBaseUrl", "http://cdn.label-config.example/label"); //请求服务器地址根路径
    private String serverBaseUrl1 = "http://cdn.label-config.example/label"; //请求服务器地址根路径
    private Gson gson = new Gson(); //解析json数据
    /**
     * Maps a switch name to its value; only a value of exactly 1 shows the label.
     */
    private HashMap<String, Integer> commonMap = new HashMap<String, Integer>();//普通渠道是否显示标签
    private HashMap<String, Integer> specialMap = new HashMap<String, Integer>();//特殊地区是否显示标签
    /**
     * Set once initIsSpecial has run with all three inputs loaded; until then labelValue returns
     * false for every name.
     */
    private boolean initIsSpecialSuccess = false;
    /**
     * 2 picks the TAOBAO lookup in getLocation; any other value, including the default 1, picks
     * the SOUHU one.
     */
    private int flag = 1; //1:搜狐得到城市    2:淘宝得到城市

    /**
     * Runs delayed retries posted by sendMessage: what 0 re-fetches the location, 1 the province
     * list, 2 the label config. Created without a Looper argument, it binds to the looper of the
     * thread that first calls getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once ten counted failures have built up, later list and config requests go to the
            // second server base; nothing switches it back.
            if (retryTime >= 10) {
                serverBaseUrl = serverBaseUrl2;
            }
            switch (msg.what) {
                case 0:
                    getLocation();
                    break;
                case 1:
                    getLocationList();
                    break;
                case 2:
                    getLabelConfig(false);
                    break;
            }
        }
    };

    /**
     * Per-request retry counters: each failure posts a retry delayed by the counter's current
     * value in seconds, then increments it, so delays run 0 s, 1 s, 2 s and so on.
     */
    private int getLocationTimes = 0;
    /**
     * Counted only in the onFailure of the SOUHU lookup and of the list request; drives the server
     * switch in the handler.
     */
    private int retryTime = 0;
    private int getLocationListTimes = 0;
    private int getLabelConfigTimes = 0;

    /**
     * 返回false： 表示无标签，可以当做网络异常
     * 返回true：表示有标签，
     *
     * @param context
     * @param name
     * @return
     */
    public synchronized boolean labelValue(Context context, String name) {
        // Any unmet condition, including being offline at call time, yields false, as does a name
        // missing from the selected map.
        boolean isShow = false;
        if (initIsSpecialSuccess
                && context != null
                && isOnline(context)
                && labelConfigResp != null
                && labelConfigResp.getData() != null) {
            if (isSpecial) {
                if (specialMap.containsKey(name) && specialMap.get(name) == 1) {
                    isShow = true;
                }
            } else {
                if (commonMap.containsKey(name) && commonMap.get(name) == 1) {
                    isShow = true;
                }
            }
        }
        Log.d("label", ":" + name + ":::" + isShow);
        return isShow;
    }


    private LabelUtil() {
    }

    public static LabelUtil getInstance() {
        if (instance == null) {
            instance = new LabelUtil();
        }
        return instance;
    }

    /**
     * Builds fresh maps rather than clearing them, so names dropped from a new config disappear. A
     * duplicate switch name keeps the last value listed. An exception here, such as from a missing
     * list, is caught in getLabelConfig's onSuccess and schedules a retry.
     */
    private void initConfigMap() {
        specialMap = new HashMap<String, Integer>();
        for (LabelConfigResp.DataBean.LabelBean bean : labelConfigResp.getData().getSpecial()) {
            specialMap.put(bean.getSwitchname(), bean.getSwitchvalue());
        }
        commonMap = new HashMap<String, Integer>();
        for (LabelConfigResp.DataBean.LabelBean bean : labelConfigResp.getData().getCommon()) {
            commonMap.put(bean.getSwitchname(), bean.getSwitchvalue());
        }
    }

    /**
     * 网络是否可用实现
     *
     * @param context 上下文，
     * @return false_ 不可用， true – 可用，
     */
    private boolean isOnline(Context context) {
        //检查当前网络是否可用
        if (context != null) {
            // Only an active network that reports itself available counts; no active network
            // returns false.
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * NoHttp is initialized before the first request, and that request is also what first creates
     * NetworkUtil and its queue. The three fetches run concurrently and may finish in any order.
     * Each call starts another full set of requests.
     */
    public void init(Application application, String labelName) {
        this.labelName = labelName;
        NoHttp.initialize(application);
        getLocation(); //获取目前所在城市
        getLocationList(); //获取服务端城市列表
        getLabelConfig(false); //获取标签配置

    }

    /**
     * 获取目前所在城市
     * 添加重试机制
     */
    private void getLocation() {
        if (flag == 1) {
            getLocation_SOUHU();
        } else if (flag == 2) {
            getLocation_TAOBAO();
        } else {
            getLocation_SOUHU();
        }
    }

    private void getLocation_SOUHU() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        headers.put("Accept-Language", "zh-CN,zh;q=0.9,und;q=0.8");
        headers.put("Cache-Control", "no-cache");
        headers.put("Connection", "keep-alive");
        headers.put("Host", "pv.sohu.com");
        headers.put("Pragma", "no-cache");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.103 Safari/537.36");
        headers.put("X-Requested-With", "XMLHttpRequest");
        NetworkUtil.getInstance().get(locationUrl_SOUHU, headers, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                try {
                    // The body is parsed only from its first '{' to its last '}', so text wrapped
                    // around the JSON object, as in var x = {...};, is stripped.
                    String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    Type type = new TypeToken<LocationRespSouHu>() {
                    }.getType();
                    locationRespSouHu = gson.fromJson(jsonStr, type);


                    // The province is the part of cname before 省, else before 市, else its first
                    // two characters: 浙江省杭州市 gives 浙江 and 北京市 gives 北京. A cname shorter than two
                    // characters throws into the catch, and one starting with 省 gives an empty
                    // province; both paths schedule a retry.
                    if (locationRespSouHu.getCname().indexOf("省") >= 0) {
                        province = locationRespSouHu.getCname().substring(0, locationRespSouHu.getCname().indexOf("省"));
                    } else if (locationRespSouHu.getCname().indexOf("市") != -1) {
                        province = locationRespSouHu.getCname().substring(0, locationRespSouHu.getCname().indexOf("市"));
                    } else {
                        province = locationRespSouHu.getCname().substring(0, 2);
                    }
                    Log.d("label", "getLocation onResponse：JSON:" + province);
                    if (TextUtils.isEmpty(province)) {
                        sendMessage(0, getLocationTimes++);
                    } else {
                        initIsSpecial();
                    }
                } catch (Exception e) {
                    Log.d("label", String.valueOf(e.getMessage()));
                    sendMessage(0, getLocationTimes++);
                }

            }

            @Override
            public void onFailure(String error) {
                Log.d("label", "getLocation onFailure：" + error);
                retryTime++;
                sendMessage(0, getLocationTimes++);
            }
        });

    }


    private void getLocation_TAOBAO() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        headers.put("Accept-Language", "zh-CN,zh;q=0.9,und;q=0.8");
        headers.put("Cache-Control", "no-cache");
        headers.put("Connection", "keep-alive");
        headers.put("Host", "ip.taobao.com");
        headers.put("Pragma", "no-cache");
        headers.put("Referer", "http://ip.taobao.com/ipSearch.html");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Origin", "http://ip.taobao.com");
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.103 Safari/537.36");
        headers.put("X-Requested-With", "XMLHttpRequest");
        NetworkUtil.getInstance().get(locationUrl_TAOBAO, headers, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Type type = new TypeToken<LocationRespTaoBao>() {
                    }.getType();
                    locationResp = gson.fromJson(response, type);
                    Log.d("label", "getLocation 下载onResponse：JSON:" + gson.toJson(locationResp));
                    // The region is taken as the province as-is, with no suffix stripped.
                    if (locationResp.getCode() == 0) {//    返回码为 0,认为成功
                        province = locationResp.getData().getRegion();
                        initIsSpecial();
                    } else {
                        //重试
                        sendMessage(0, getLocationTimes++);
                    }
                } catch (Exception e) {
                    Log.d("label", String.valueOf(e.getMessage()));
                    sendMessage(0, getLocationTimes++);
                }
            }

            @Override
            public void onFailure(String error) {
                //重试
                Log.d("label", "getLocation onFailure：" + error);
                sendMessage(0, getLocationTimes++);
            }
        });

    }

    /**
     * Shares labelValue's lock, so labelValue never observes the temporary false written on the
     * next line before the blocked list is checked.
     */
    private synchronized void initIsSpecial() {
        isSpecial = false;
        // Each of the three fetches calls this method, and only the call that finds all three
        // inputs present gets past this check.
        if (TextUtils.isEmpty(province) || locationListResp == null || locationListResp.getData().size() <= 0 || labelConfigResp == null || labelConfigResp.getData() == null) {
            return;
        }
        // Province names must match list names exactly. An unmatched name leaves the id at 0,
        // which counts as special only if 0 is itself in the blocked list.
        int provinceId = 0;
        for (int i = 0; i < locationListResp.getData().size(); i++) {
            LocationListResp.DataBean proBean = locationListResp.getData().get(i);
            if (province.equals(proBean.getName())) {
                provinceId = proBean.getId();
                break;
            }
        }
        // Ids are compared as strings after splitting on commas with no trimming: with id 31, the
        // list 11,31 matches, but 11, 31 does not.
        if (!TextUtils.isEmpty(labelConfigResp.getData().getBlocked())) {
            String[] provinceGroup = labelConfigResp.getData().getBlocked().split(",");
            for (String id : provinceGroup) {
                if (id.equals("" + provinceId)) {
                    isSpecial = true;
                    break;
                }
            }
        }
        initIsSpecialSuccess = true;
        Log.d("label", "isSpecial:" + isSpecial);
    }


    /**
     * 获得渠道城市
     */
    private void getLocationList() {
        NetworkUtil.getInstance().get(serverBaseUrl + "/config.json", null, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Type type = new TypeToken<LocationListResp>() {
                    }.getType();
                    locationListResp = gson.fromJson(response, type);
                    // Accepted only with code 1000 and at least one entry; anything else, or a
                    // parse error, retries.
                    if (locationListResp.getCode() == 1000 && locationListResp.getData().size() > 0) {
                        initIsSpecial();
                    } else {
                        sendMessage(1, getLocationListTimes++);
                    }
                    Log.d("label", "getLocationList ：JSON:" + "Success");
                } catch (Exception e) {
                    Log.d("label", String.valueOf(e.getMessage()));
                    sendMessage(1, getLocationListTimes++);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.d("label", "getLocationList onFailure：" + error);
                retryTime++;
                sendMessage(1, getLocationListTimes++);
            }
        });
    }

    /**
     * Resets the config backoff so the first retry after a forced reload waits 0 seconds. The
     * stored location and list are kept, and the new config is matched against them.
     */
    public void reGetLabelConfig() {
        getLabelConfigTimes = 0;
        getLabelConfig(true);
    }

    /**
     * 服务端标签配置
     */
    private void getLabelConfig(boolean forceRequest) {
        // Built from serverBaseUrl at call time, so retries after the handler's switch use the
        // second base.
        String urlData = serverBaseUrl + "/" + labelName + ".json";
        // The timestamp query makes every URL distinct, so caches along the way cannot return an
        // older config.
        urlData += ("?t=" + System.currentTimeMillis());
        NetworkUtil.getInstance().get(urlData, null, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Type type = new TypeToken<LabelConfigResp>() {
                    }.getType();
                    labelConfigResp = gson.fromJson(response, type);
                    Log.d("label", "getLabelConfig  :" + "Success" + gson.toJson(labelConfigResp));
                    Log.d("label", "getLabelConfig  :" + "Success");
                    // Maps are rebuilt before initIsSpecial, so the blocked check and later
                    // labelValue calls see the new switches together.
                    if (labelConfigResp.getCode() == 1000 && labelConfigResp.getData() != null) {
                        initConfigMap();
                        initIsSpecial();
                    } else {
                        sendMessage(2, getLabelConfigTimes++);
                    }
                } catch (Exception e) {
                    Log.d("label", String.valueOf(e.getMessage()));
                    sendMessage(2, getLabelConfigTimes++);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.d("label", "getLabelConfig onFailure：" + error);
                sendMessage(2, getLabelConfigTimes++);
            }
        });
    }

    /**
     * second is a delay in seconds. Callers pass the retry counter before incrementing it, so a
     * fourth consecutive failure passes 3 and waits 3000 ms.
     */
    private void sendMessage(int what, long second) {
        Message message = Message.obtain();
        message.what = what;
        handler.sendMessageDelayed(message, second * 1000);
    }
}
