package com.jalriza.quting.utils;

/**
 * Colour shading helper of the home banner; the adapter only creates it.
 */
public class ColorShades {
}
