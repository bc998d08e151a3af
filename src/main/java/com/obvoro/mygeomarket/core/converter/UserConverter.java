/*
 * Maps a UserDTO onto a User by passing login, first and last name, organisation, auth token and
 * schema to its constructor in that order.
 */
package com.obvoro.mygeomarket.core.converter;

import com.obvoro.mygeomarket.core.dto.UserDTO;
import com.obvoro.mygeomarket.core.model.User;

import org.androidannotations.annotations.EBean;

@EBean
public class UserConverter extends BaseResultConverter<UserDTO, User> {
    @Override
    public User fromDTO(UserDTO source) {
        return new User(source.getLogin(), source.getFirstname(), source.getLastname(), source.getOrganisation(), source.getAuth_token(), source.getSchema());
    }
}
