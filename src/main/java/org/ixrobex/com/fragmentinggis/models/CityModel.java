/*
 * Holds one city row; Lombok @Data generates accessors such as getCity_id().
 */
package org.ixrobex.com.fragmentinggis.models;

import lombok.Data;

@Data
public class CityModel {
    private int city_id;
    private String city;
}
