/*
 * Converts a list of SiteListDTO into a list of SiteList models by handing the whole list to one
 * BaseConverter, whose per-item fromDTO copies sixteen DTO values into the SiteList constructor.
 */
package com.obvoro.mygeomarket.core.converter;

import com.obvoro.mygeomarket.core.dto.SiteListDTO;
import com.obvoro.mygeomarket.core.model.SiteList;
import com.obvoro.mygeomarket.utils.rest.converter.BaseConverter;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class SiteListConverter extends BaseResultConverter<List<SiteListDTO>, List<SiteList>> {

    private final BaseConverter<SiteListDTO, SiteList> siteListBaseConverter = new BaseConverter<SiteListDTO, SiteList>() {
        @Override
        public SiteList fromDTO(SiteListDTO currentDto) {
            // Argument order must match the SiteList constructor exactly; adjacent values of the
            // same type would swap silently if reordered, and isIs_new comes last.
            return new SiteList(
                    currentDto.getId(),
                    currentDto.getSchema(),
                    currentDto.getName(),
                    currentDto.getOwner(),
                    currentDto.getInactive(),
                    currentDto.getDescription(),
                    currentDto.getBookmark(),
                    currentDto.getNote(),
                    currentDto.getCity(),
                    currentDto.getCountry(),
                    currentDto.getFavorite(),
                    currentDto.getBase64(),
                    currentDto.getX(),
                    currentDto.getY(),
                    currentDto.getDate(),
                    currentDto.isIs_new()
            );
        }
    };

    @Override
    public List<SiteList> fromDTO(List<SiteListDTO> source) {
        return siteListBaseConverter.fromDTO(source);
    }
}
