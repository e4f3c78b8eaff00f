/*
 * Holds the server base address and the relative endpoint paths that requests append to it.
 */
package com.quamedex.spzhwwp.kbdwry.entity;

public class ApiConfig {
   public static final String baseUrl = "http://backend.example/m/";

    //获取隐私协议
    public static final String getPolicyInfo = "api/getPolicyInfo";
    public static final String queryConfigByKey = "api/queryConfigByKey";
}
