/*
 * Turns a SiteDetailsDTO into a SiteDetails model by copying its scalar fields in constructor
 * order and handing off nested parts. The address goes through a private fromDTO overload, while
 * contacts, photos and owner go through three anonymous BaseConverter fields. The photo converter
 * calls back into the outer class's fromDTO for each photo's nested value, so the overloads and
 * the anonymous converters depend on each other. The address step has no null check, so a null
 * address DTO throws NullPointerException at its first getter.
 */
package com.obvoro.mygeomarket.core.converter;

import com.obvoro.mygeomarket.core.dto.AddressDTO;
import com.obvoro.mygeomarket.core.dto.ContactDTO;
import com.obvoro.mygeomarket.core.dto.OwnerDTO;
import com.obvoro.mygeomarket.core.dto.PhotoDTO;
import com.obvoro.mygeomarket.core.dto.PhotoDetailDTO;
import com.obvoro.mygeomarket.core.dto.SiteDetailsDTO;
import com.obvoro.mygeomarket.core.model.Address;
import com.obvoro.mygeomarket.core.model.Contact;
import com.obvoro.mygeomarket.core.model.Owner;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.core.model.PhotoDetail;
import com.obvoro.mygeomarket.core.model.SiteDetails;
import com.obvoro.mygeomarket.utils.rest.converter.BaseConverter;

import org.androidannotations.annotations.EBean;

@EBean
public class SiteDetailsConverter extends BaseResultConverter<SiteDetailsDTO, SiteDetails> {


    private BaseConverter<ContactDTO, Contact> contactBaseResultConverter = new BaseConverter<ContactDTO, Contact>() {
        @Override
        public Contact fromDTO(ContactDTO contactDTO) {
            // Builds a Contact from six DTO values in constructor order; name and mail sit beside
            // firstname, lastname and email, so swapping positions still compiles but stores
            // values in the wrong fields.
            return new Contact(contactDTO.getFirstname(), contactDTO.getLastname(), contactDTO.getName(), contactDTO.getTel(), contactDTO.getEmail(), contactDTO.getMail());
        }
    };


    private BaseConverter<PhotoDTO, Photo> photoBaseResultConverter = new BaseConverter<PhotoDTO, Photo>() {
        @Override
        public Photo fromDTO(PhotoDTO photoDTO) {
            // Qualified with SiteDetailsConverter.this because this anonymous class's own fromDTO
            // hides the outer overloads by name; unqualified, the call would only see
            // fromDTO(PhotoDTO).
            return new Photo(SiteDetailsConverter.this.fromDTO(photoDTO.getPhoto()), photoDTO.getType(), photoDTO.getUrl(), photoDTO.getTags(),
                    photoDTO.getId(), photoDTO.getName()
            );
        }
    };


    private BaseConverter<OwnerDTO, Owner> ownerBaseResultConverter = new BaseConverter<OwnerDTO, Owner>() {
        @Override
        public Owner fromDTO(OwnerDTO ownerDTO) {
            return new Owner(ownerDTO.getName(), ownerDTO.getMail());
        }
    };


    @Override
    protected SiteDetails fromDTO(SiteDetailsDTO source) {
        return new SiteDetails(source.getId(), source.getSchema(), source.getName(), source.getInactive(), source.getDate(),
                source.getDescription(), source.getBookmark(), source.getNote(),
                source.getX(), source.getY(), fromDTO(source.getAddress()), contactBaseResultConverter.fromDTO(source.getContacts()),
                photoBaseResultConverter.fromDTO(source.getPhotos()), ownerBaseResultConverter.fromDTO(source.getOwner()), source.getFavorite());
    }


    private Address fromDTO(AddressDTO addressDTO) {
        // The first Address argument is always an empty string, not a DTO value; the other five
        // are copied in order.
        return new Address(
                "",
                addressDTO.getAddress1(),
                addressDTO.getAddress2(),
                addressDTO.getPostal_code(),
                addressDTO.getCity(),
                addressDTO.getCountry()
        );
    }

    private PhotoDetail fromDTO(PhotoDetailDTO photoDetailDTO) {
        return new PhotoDetail(photoDetailDTO.getWidth(), photoDetailDTO.getHeight(), photoDetailDTO.getBase64());
    }

}
