/*
 * Carries only an int id; ApiService.getTitleArea returns one for a lot number.
 */
package org.ixrobex.com.fragmentinggis.models;

import lombok.Data;

@Data
public class TitleAndAreaModel {
    private int id;
}
