package com.quamedex.spzhwwp.kbdwry;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jzfd.spzhwwp.kbdwry";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tecent";
  public static final int VERSION_CODE = 203;
  public static final String VERSION_NAME = "2.0.3";
}
