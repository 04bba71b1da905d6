/*
 * Replaces the platform's password masking with a CharSequence that reports the source's length
 * but returns a dot for every index, so no typed character is ever drawn.
 */
package com.jalriza.quting.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Password fields shown as small dots, every character at once (the last typed one is not shown).
 */
public class TransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new Dots(source);
    }

    private static class Dots implements CharSequence {
        /**
         * Only the length of source is used; its characters are never read.
         */
        private final CharSequence source;

        Dots(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '\u2022';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // A subsequence stays masked and keeps the length of the source range, so selection
            // and cursor offsets line up with the real text.
            return new Dots(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            char[] dots = new char[length()];
            java.util.Arrays.fill(dots, '\u2022');
            return new String(dots);
        }
    }
}
