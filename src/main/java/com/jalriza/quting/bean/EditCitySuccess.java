/*
 * Carries no data; it has only its type and the empty constructor.
 */
package com.jalriza.quting.bean;

/**
 * 修改所在地成功
 */

public class EditCitySuccess {

  public EditCitySuccess() {
  }
}
