package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

/**
 * Answer of the connection call; getData returns the user.
 */
public class ResultUserDTO extends ResultDTO<UserDTO> {

    private UserDTO user;

    public ResultUserDTO() {
    }

    @Override
    public UserDTO getData() {
        return user;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }
}
