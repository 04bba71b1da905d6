/*
 * One-constant enum; passing the value carries no data beyond identity.
 */
package com.jalriza.quting.enumeration;

public enum GetUserInfoEnum {
    SUCCESS
}
