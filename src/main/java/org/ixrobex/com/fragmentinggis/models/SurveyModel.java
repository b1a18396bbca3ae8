/*
 * Holds a survey number and square-meter value as strings, with Lombok accessors.
 */
package org.ixrobex.com.fragmentinggis.models;

import lombok.Data;

@Data
public class SurveyModel {

    private String survey_no;
    private String sqr_meter;
}
