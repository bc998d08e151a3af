/*
 * Formats a byte count as a whole number in the largest unit it reaches, dividing by 1024 at each
 * step and dropping the remainder.
 */
package com.obvoro.mygeomarket.utils;

public class SizeBytesUtils {

    private static boolean too_big = false;

    public static String tinyiestValue(long size){

        if (size == 0) {
            // Zero is labelled with the Mo unit rather than the bytes unit.
            return "0 " + Size.MO.getStr();
        }

        int index = 0;
        // For example, 1536 is divided once to 1, so index is 1 and the result is "1 Ko". A value
        // of 1023 skips the loop and stays in bytes.
        while ((size / 1024) >= 1) {
            size = size / 1024;
            index++;
        }

        String slice = Size.O.getStr();
        if (index != 0) {
            slice = Size.values()[index].getStr();
        }
        return String.valueOf(size) + " " + slice;
    }

    private enum  Size {
        O("O"),
        KO("Ko"),
        MO("Mo"),
        GO("Go");

        private final String str;

        Size(String str){
            this.str = str;
        }

        public String getStr(){
            return str;
        }
    }
}
