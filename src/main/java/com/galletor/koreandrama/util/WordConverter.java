/*
 * Returns the given word unchanged, without consulting the context.
 */
package com.galletor.koreandrama.util;

import android.content.Context;

public class WordConverter {

    public static String getWord(Context context, String word) {
        return word;
    }
}
