/*
 * Splits a raw Alipay result string into its resultStatus and result values. The constructor runs
 * parse once, so both getters can be used right after construction.
 */
package com.valdania.genuserclient.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={…};result={…}", split into
 * its parts. "9000" is a finished payment, "8000" one still being processed.
 */
public class AlipayResult {
    /**
     * Captures a key made of word characters and its braced value, taken lazily up to the first
     * "}" that is followed by ";key={" or by the end of the string. For
     * "resultStatus={9000};memo={};result={a}" the matches are 9000, an empty memo and a.
     */
    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");

    private final String rawResult;
    private String resultStatus;
    private String result;

    public AlipayResult(String rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    /**
     * A null raw string leaves both values null. Keys other than resultStatus and result are
     * skipped, and a key that repeats keeps its last value.
     */
    public void parse() {
        if (rawResult == null) {
            return;
        }
        Matcher matcher = PART.matcher(rawResult);
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(matcher.group(1))) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
