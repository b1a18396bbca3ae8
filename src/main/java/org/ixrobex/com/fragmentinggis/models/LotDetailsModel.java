/*
 * Holds a lot's title and area as strings, with Lombok-generated accessors.
 */
package org.ixrobex.com.fragmentinggis.models;

import lombok.Data;

@Data
public class LotDetailsModel {
    private String lot_title;
    private String lot_area;
}
