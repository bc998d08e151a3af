/*
 * Base class for turning DTOs into entities: subclasses supply the single-object fromDTO, and the
 * list overload applies it to each element in order.
 */
package com.obvoro.mygeomarket.utils.rest.converter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseConverter<DTO, E> {

    public ArrayList<E> fromDTO(List<DTO> dtolist) {
        // Null or empty input gives a new empty list, never null.
        if( dtolist == null || dtolist.size() == 0 )
            return new ArrayList<E>();
        ArrayList<E> entitylist = new ArrayList<E>(dtolist.size());
        for (DTO dto : dtolist) {
            entitylist.add(fromDTO(dto));
        }
        return entitylist;
    }

    public abstract E fromDTO(DTO dto);
}
