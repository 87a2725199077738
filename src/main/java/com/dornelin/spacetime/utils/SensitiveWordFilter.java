package com.dornelin.spacetime.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Masks sensitive words in text the user publishes (EditBlogActivity's page): every occurrence of a
 * word listed in the asset {@code sensitive_words.txt} (one word a line) becomes as many '*'. Without
 * that asset nothing is masked.
 */
public class SensitiveWordFilter {

    private static List<String> words;

    private static synchronized List<String> words(Context context) {
        if (words == null) {
            words = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("sensitive_words.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null)
                    if (!line.trim().isEmpty())
                        words.add(line.trim());
            } catch (IOException e) {
                // no list: nothing to mask
            }
        }
        return words;
    }

    public static String filter(String text, Context context) {
        if (text == null)
            return null;
        String result = text;
        for (String word : words(context)) {
            StringBuilder mask = new StringBuilder();
            for (int i = 0; i < word.length(); i++)
                mask.append('*');
            result = result.replace(word, mask);
        }
        return result;
    }
}
