package com.fentator.quwan.im.chat;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.chatapp.funplay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gwRed";
  public static final int VERSION_CODE = 54;
  public static final String VERSION_NAME = "4.2.2";
  public static final String CHANNEL_NAME = "GW";
  public static final String THEME_COLOR = "Red";
  public static final String FLAVOR_color = "red";
  public static final String FLAVOR_distribution = "gw";
}
