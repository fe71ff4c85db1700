/*
 * Compares dotted version strings part by part, returning -1, 0 or 1. compareVersions walks both
 * strings in step and calls parseVersionPart to read each part up to the next '.' and to get the
 * position of that dot. parseLeadingNumber keeps only the leading digits of a part, so "2b" counts
 * as 2 and "rc" as 0.
 */
package com.my.androidlib.util;

public class VersionComparator {
    private final static VersionComparator INSTANCE = new VersionComparator();

    public static int compareVersions(String left, String right) {
        int cmpResult = 0;

        // 取出字符串中的数字部分，进行比较
        int i = 0;
        int j = 0;
        // Parts compare as numbers, so "1.10" is greater than "1.9" because 10 > 9. Both positions
        // then jump past their dots.
        while (i < left.length() && j < right.length()) {
            int[] numAndPos1 = parseVersionPart(left, i);
            int[] numAndPos2 = parseVersionPart(right, j);
            if (numAndPos1[0] < numAndPos2[0]) {
                cmpResult = -1;
                return cmpResult;
            } else if (numAndPos1[0] > numAndPos2[0]) {
                cmpResult = 1;
                return cmpResult;
            } else {
                i = numAndPos1[1] + 1;
                j = numAndPos2[1] + 1;
            }
        }
        // When all common parts are equal, leftover text on one side makes that side greater:
        // "1.2.0" against "1.2" gives 1.
        if (i < left.length() || j < right.length()) {
            if (i < left.length()) {
                cmpResult = 1;
            } else {
                cmpResult = -1;
            }
        }
        return cmpResult;
    }

    /**
     * 在字符串中按照分隔符的位置和长度，提取其中的数字
     *
     * @param s 版本号字符串
     * @param index 起始位置
     * @return 数字及其后分隔符（或尾部）的位置
     */
    public static int[] parseVersionPart(String s, int index) {
        int[] numAndPos = new int[2];
        StringBuilder builder = new StringBuilder();
        // 遍历数字直到分隔符或尾部
        while (index < s.length()) {
            if (s.charAt(index) != '.') {
                builder.append(s.charAt(index));
            } else {
                break;
            }
            index++;
        }
        // 构造数字
        numAndPos[0] = parseLeadingNumber(builder.toString());
        numAndPos[1] = index;
        return numAndPos;
    }

    private static int parseLeadingNumber(String part) {
        int end = 0;
        while (end < part.length() && part.charAt(end) >= '0' && part.charAt(end) <= '9') {
            end++;
        }
        // A run of digits too large for an int makes parseInt throw NumberFormatException.
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}
