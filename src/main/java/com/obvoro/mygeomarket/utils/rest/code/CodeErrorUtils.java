/*
 * Maps a numeric server error code to a localized message. The lookup scans the constants of the
 * private Code enum for an equal code and returns that constant's string resource. When no
 * constant matches, it falls back to the generic REST error string.
 */
package com.obvoro.mygeomarket.utils.rest.code;

import android.content.Context;

import com.obvoro.mygeomarket.R;

public class CodeErrorUtils {

    public static String findMessageWithCode(Context context, int code ){
        for(Code error : Code.values() ){
            if( code == error.getCode() ){
                return context.getResources().getString(error.getMessage());
            }
        }
        // Any code not listed in the enum, for example 500, ends up here.
        return context.getString(R.string.rest_errorGeneric);
    }

    private static enum Code {
        UNKNOWN_ACCOUNT(910, R.string.error_unknown_account),
        NO_ACCOUNT(970, R.string.error_no_account),
        NO_KEY(971, R.string.error_no_key),
        NO_KEY_WITH_ACCOUNT(972, R.string.error_no_key_account);

        private final int code;
        private final int message;

        Code(int code, int message){
            this.code = code;
            this.message = message;
        }

        public int getMessage() { return message; }
        public int getCode() { return code; }
    }
}
