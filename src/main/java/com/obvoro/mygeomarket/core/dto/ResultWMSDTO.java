package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

/**
 * Answer of the WMS call; getData returns the url of the commercial-area layer.
 */
public class ResultWMSDTO extends ResultDTO<String> {

    private String url;

    public ResultWMSDTO() {
    }

    @Override
    public String getData() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
