/*
 * Holds a list of ProfilDTO in profile and returns it from getData; with no declared constructor,
 * the list starts null until setProfile runs.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

import java.util.List;

public class ResultProfilDTO extends ResultDTO<List<ProfilDTO>> {

    private List<ProfilDTO> profile;

    public List<ProfilDTO> getProfile() {
        return profile;
    }

    public void setProfile(List<ProfilDTO> profile) {
        this.profile = profile;
    }

    @Override
    public List<ProfilDTO> getData() {
        return profile;
    }
}
