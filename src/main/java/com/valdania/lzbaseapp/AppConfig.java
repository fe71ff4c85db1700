/*
 * Holds app-wide constants plus one mutable static setting; the private constructor prevents
 * instances.
 */
package com.valdania.lzbaseapp;

/**
 * Description: 应用配置。
 */
public final class AppConfig {
  private AppConfig() {}

  /**
   * Resolves to "com.valdania.lzbaseapp.AppConfig.Logined".
   */
  public static final String LOGINED = AppConfig.class.getName() + ".Logined";
  public static int toolbarBackground = 0;
}
