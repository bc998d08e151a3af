/*
 * Looks up a resource id by its name and resource type within the app's own package.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;

public class ResourcesUtils {
    public enum ResourcesEnum{
        DRAWABLE("drawable"),
        COLOR("color"),
        STRING("string")
        ;
        private final String folder;

        ResourcesEnum(String folder){
            this.folder=folder;
        }

    }
    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and callers such as
     * the picker builder treat 0 as the end marker.
     */
    public static int findResouceWithString(Context context, String tmpID, ResourcesEnum type){
        return context.getResources().getIdentifier(tmpID, type.folder, context.getPackageName());
    }
}
