package com.obvoro.mygeomarket.core.converter;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

/**
 * Base of the converters that turn the data of a server result into a model.
 */
public abstract class BaseResultConverter<DTO, E> {

    /**
     * Converts the data carried by the result.
     */
    public E fromResult(ResultDTO<DTO> result) {
        return fromDTO(result.getData());
    }

    protected abstract E fromDTO(DTO source);
}
