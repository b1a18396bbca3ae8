/*
 * Wraps a single lot number string; Lombok @Data supplies accessors and equality.
 */
package org.ixrobex.com.fragmentinggis.models;

import lombok.Data;

@Data
public class LotModel {
    private String lot_no;
}
