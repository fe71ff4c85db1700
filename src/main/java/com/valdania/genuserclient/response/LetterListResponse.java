/*
 * Reads letterList as raw text and splits it into the letters it names, kept for getLetters, which
 * hands back an empty list before parsing.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class LetterListResponse extends CheckedResponse {
    private ArrayList<String> letters;
    
    public final ArrayList<String> getLetters() {
        if (letters == null) {
            letters = new ArrayList<String>();
        }
        return letters;
    }
    
    @Override
    protected void parseData(Context context, JSONObject json) throws Exception {
        super.parseData(context, json);
        
        String lettersStr = StringUtils.nullToEmpty(json.optString("letterList"));
        // optString on an array gives its JSON text, so ["A","B"] loses its first and last
        // characters to give "A","B", is split at commas, and each token loses its quotes to give
        // A and B; a value shorter than two characters makes substring throw.
        lettersStr = lettersStr.substring(1, lettersStr.length() - 1);
        
        StringTokenizer token = new StringTokenizer(lettersStr, ",");
        letters = new ArrayList<String>();
        while (token.hasMoreTokens()) {
            String letter = token.nextToken().trim();
            if (!StringUtils.isBlank(letter)) {
                letters.add(letter.substring(1, letter.length() - 1));
            }
        }
    }
}
