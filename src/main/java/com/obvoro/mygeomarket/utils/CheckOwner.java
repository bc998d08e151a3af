package com.obvoro.mygeomarket.utils;

public class CheckOwner {

    /**
     * Exact, case-sensitive match of "first last" joined by one space.
     */
    public static boolean isMine(String userLastName, String userFirstName, String ownerNickname) {
        boolean owner = false;

        if ((userFirstName + " " + userLastName).equals(ownerNickname)) {
            owner = true;
        }

        return owner;
    }
}
