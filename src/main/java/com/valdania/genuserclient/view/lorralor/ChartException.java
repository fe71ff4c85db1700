/*
 * Checked exception that carries an integer error code with its message; the no-argument form
 * leaves the code at zero.
 */
package com.valdania.genuserclient.view.lorralor;

/**
 * Description: 自定义异常
 */
public class ChartException extends Exception {

  private int errorCode;//自定义错误码

  public ChartException(int errorCode, String errorMsg) {
    super(errorMsg);
    this.errorCode = errorCode;
  }

  public ChartException() {
  }
}
