// Stand-in for AMap's search AMapException: the result codes the search stand-ins report.
package com.amap.api.services.core;

public class AMapException {

    public static final int CODE_AMAP_SUCCESS = 1000;
    // 本机查询失败(无地理编码服务、网络错误或参数缺失)
    public static final int CODE_LOOKUP_FAILED = 1900;
}
