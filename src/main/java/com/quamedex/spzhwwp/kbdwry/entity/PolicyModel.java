/*
 * Holds the response to a policy request: a status code checked against the constants, a message,
 * and the policy text inside obj.
 */
package com.quamedex.spzhwwp.kbdwry.entity;

public class PolicyModel {
    public static final int SUCCESSCODE = 200;  // 正常
    public static final int USEREXISTCODE = 1;  // 用户已经存在
    public static final int ERRORCODE = 0;

    public int code;
    public String msg;
    public Obj obj;

    public static class Obj{
        public String privContent;
    }
}
