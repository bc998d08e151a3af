package com.obvoro.mygeomarket.utils;

public class CheckOwner {

    /**
     * Exact, case-sensitive match of "last first" joined by one space.
     */
    public static boolean isMine(String userFirstName, String userLastName, String ownerNickname) {
        boolean owner = false;

        if ((userLastName + " " + userFirstName).equals(ownerNickname)) {
            owner = true;
        }

        return owner;
    }
}
