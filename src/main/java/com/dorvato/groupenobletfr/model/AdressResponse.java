/*
 * A shop record filled from the answer's fields. As a map cluster item, it places itself at its
 * coordinates and shows its name as title and its address as snippet.
 */
package com.dorvato.groupenobletfr.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/** A shop: a cluster item on the map, a row of the list. */
public class AdressResponse implements ClusterItem {

    private int id;
    private String name;
    private String address;
    private String city;
    private String phone;
    private String opening;
    private String informations;
    private String categorie;
    /**
     * Boxed Doubles, so a missing coordinate stays null instead of becoming 0.
     */
    private Double lat;
    private Double lng;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public String getOpening() {
        return opening;
    }

    public String getInformations() {
        return informations;
    }

    public String getCategorie() {
        return categorie;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    @Override
    public LatLng getPosition() {
        // Unboxes lat and lng, so a shop missing either coordinate throws here when the map asks
        // for its position.
        return new LatLng(lat, lng);
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return address;
    }
}
