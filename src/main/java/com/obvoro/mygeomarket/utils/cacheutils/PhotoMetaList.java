/*
 * Concrete ArrayList of PhotoMeta that gives FileUtils a class to parse into.
 */
package com.obvoro.mygeomarket.utils.cacheutils;

import java.util.ArrayList;

public class PhotoMetaList extends ArrayList<PhotoMeta> {
}
