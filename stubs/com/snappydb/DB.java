/* Stand-in for SnappyDB's DB interface: the members the app's cache calls. */
package com.snappydb;

import java.io.Serializable;

/** A key-value store of serialized objects. */
public interface DB {

    void close() throws SnappydbException;

    void put(String key, Serializable value) throws SnappydbException;

    void del(String key) throws SnappydbException;

    boolean exists(String key) throws SnappydbException;

    <T extends Serializable> T get(String key, Class<T> className) throws SnappydbException;
}
