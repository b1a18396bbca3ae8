/*
 * Holds a lot line's line_no, bearing degrees and minutes, and distance, all strings.
 */
package org.ixrobex.com.fragmentinggis.models;

import lombok.Data;

@Data
public class LineAndBearingModel {
    private String line_no;
    private String bearing_in_deg;
    private String bearing_in_min;
    private String distance;
}
