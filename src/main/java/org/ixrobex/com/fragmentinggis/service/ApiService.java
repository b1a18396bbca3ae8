/*
 * Declares the Retrofit calls for a step-by-step lookup in which each request parameter matches a
 * field of an earlier response: a CityModel's city_id feeds getTown, a TownModel's brgy_id feeds
 * getSurvey, survey_no feeds getLotView, and a LotModel's lot_no feeds getLineAndBearing and
 * getTitleArea. Each method only builds a Call, and nothing is sent until the caller executes or
 * enqueues it.
 */
package org.ixrobex.com.fragmentinggis.service;

import java.util.ArrayList;

import org.ixrobex.com.fragmentinggis.models.CityModel;
import org.ixrobex.com.fragmentinggis.models.LineAndBearingModel;
import org.ixrobex.com.fragmentinggis.models.LotDetailsModel;
import org.ixrobex.com.fragmentinggis.models.LotModel;
import org.ixrobex.com.fragmentinggis.models.SurveyModel;
import org.ixrobex.com.fragmentinggis.models.TitleAndAreaModel;
import org.ixrobex.com.fragmentinggis.models.TownModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * The leading slash makes each path resolve from the base URL's host root, dropping any path
     * segment the base URL has.
     */
    @GET("/list_city.php")
    Call<ArrayList<CityModel>> getCity();
    @FormUrlEncoded
    @POST("/list_town.php")
    Call<ArrayList<TownModel>> getTown(@Field("city_id")int cityId);
    @FormUrlEncoded
    @POST("/list_survey.php")
    Call<ArrayList<SurveyModel>> getSurvey(@Field("brgy_id") int brgyId);
    @FormUrlEncoded
    @POST("/get_title_and_area.php")
    Call<TitleAndAreaModel> getTitleArea(@Field("lot_no") String lotNo);
    @FormUrlEncoded
    @POST("/get_lot_details.php")
    Call<LotDetailsModel> getTitleAreaDetails(@Field("lot_id") int lotId);
    @FormUrlEncoded
    @POST("/list_survey_lot.php")
    Call<ArrayList<LotModel>> getLotView(@Field("survey_no")String surveyNo);
    @FormUrlEncoded
    @POST("/get_lot_lines.php")
    Call<ArrayList<LineAndBearingModel>>getLineAndBearing(@Field("lot_no")String lotNo);
}
