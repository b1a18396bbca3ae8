/*
 * Holds brgy_id and brgy; ApiService.getTown returns a list of these per city_id.
 */
package org.ixrobex.com.fragmentinggis.models;

import lombok.Data;

@Data
public class TownModel {
    private int brgy_id;
    private String brgy;

}
