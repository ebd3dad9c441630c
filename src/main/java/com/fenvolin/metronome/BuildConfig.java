package com.fenvolin.metronome;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.e8it1qw4o.s8tcpnnoj.u0o5g";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 20210601;
  public static final String VERSION_NAME = "1.0.0";
}
