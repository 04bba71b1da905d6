/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.jalriza.quting.bean;

public class Home3 {
}
