/* Stand-in for SnappyDB's SnappydbException: the checked error of every database call. */
package com.snappydb;

/** Raised when the database cannot open, read or write. */
public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }
}
