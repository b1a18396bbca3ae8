/*
 * Shows an ArcGIS map of land lots over an OpenStreetMap basemap, with an online polygon feature
 * layer that can be searched by lot name or tapped to select a lot and show its attributes in a
 * callout. onCreateView binds the views, then LoadBasemap wires everything in a fixed order: menu,
 * loading dialog, compass, map, feature layer, permissions, tap handling and search. A search or
 * tap that finds a lot stores its Name in lotnumber and rebuilds the boom menu with a fifth button
 * that opens the lot details fragment; a miss drops the menu back to four buttons. The shared
 * dialog field is rebuilt by each search and dismissed by the layer-load and query callbacks. The
 * location button turns on device location with compass navigation; this rotates the map and so
 * the compass image, and can show a coordinate callout and a notification when the device is
 * inside a lot.
 */
package org.ixrobex.com.fragmentinggis;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.goncalves.pugnotification.notification.PugNotification;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.cunoraz.gifview.library.GifView;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedListener;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Most state lives in fields because it is written by one asynchronous callback and read by
 * another: the query callbacks set lotnumber, and the fifth menu button reads it later.
 */
public class MapFragment extends Fragment {

    //Map fragment tag
    final String TAG = "Map fragment";

    //fragment view created and assigned to
    View myview;

    //BOOMMENUBUTTON widget
    @BindView(R.id.bmb)
    BoomMenuButton bmb;

    //MAP VIEW widget
    @BindView(R.id.mapView)
    MapView mapView;

    /**
     * Static, so every instance shares them: bitmap is the unrotated compass source, decoded once
     * per LoadBasemap, and the other two hold the latest rotated copy.
     */
    static Bitmap bitmap;
    static Bitmap updatedBitmap;
    static BitmapDrawable updatedNorthArrow;
    /**
     * Rebuilt on every rotation event rather than reused, so no transform from an earlier event
     * carries over.
     */
    Matrix gis_matrix;

    @BindView(R.id.compass_gis)
    ImageView gis_compass;

    //Unit font/typeface
    Typeface purisaFace;


    //Floating Search Bar Widget
    @BindView(R.id.search_view)
    FloatingSearchView searchView;

    //ArcGISMap OSMAP TYPE
    ArcGISMap arcGISMap;

    //Callout widget for showing land callout infos
    Callout callout;

    //Location Manager root variable
    LocationManager locationManager;
    /**
     * Last tapped map point, kept so the query callback can place the land callout where the user
     * tapped.
     */
    Point selectedPt;
    /**
     * Lot name for SearchTask to look up; it is set either from the search bar or from
     * LineAndBearingsFragment.lotNo before SearchTask runs.
     */
    String myQuery;

    /**
     * One builder reused for every progress dialog; title and content are overwritten before each
     * build, so a new dialog never shows stale text.
     */
    MaterialDialog.Builder dialogBuilder;
    /**
     * The fifth menu button that opens lot details; it is created in ReAddBuilder3 and is what a
     * failed search or an empty tap removes.
     */
    HamButton.Builder builder3;

    // Feature server url
    String featureLayerUrl;
    //feature layer views
    FeatureLayer polygonFtLayer;
    //service feature table associated with map view
    ServiceFeatureTable serviceFeatureTable;
    //search indication

    String lotnumber;

    /**
     * Navigation state for the two menu actions that replace this fragment in R.id.frame_layout.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction, fragmentTransaction1;
    CityFragment cityFragment;
    /**
     * selectedFeature is written by both the tap query and the location query, so LandCallouts
     * shows whichever of them finished last.
     */
    Feature selectedFeature;
    Feature queryFeature;

    //location display in MAPVIEW
    LocationDisplay locationDisplay;

    /**
     * Created fresh on each click of the fifth button and handed the current lot through its
     * static lotNo field.
     */
    LineAndBearingsFragment lotDetailsFragment;

    /**
     * Set only by GPSCallout, so it stays null until a location callout has been requested once;
     * LocationListner checks for that before dismissing it.
     */
    Callout gpsCallout;

    //OnCreate view configuration
    private void LoadBasemap() {

        //Unit font/typeface
        purisaFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Purisa.ttf");

        // Starts the animated GPS icon that also serves as the location button.
        btn_location.play();
        btn_location.setGifResource(R.drawable.gps);


        // Must come after purisaFace is created, because every menu builder copies the typeface
        // when it is built.
        BmbConfiguration();

        // The loading dialog must exist before MapServiceFeature runs, since the layer's
        // done-loading listener dismisses it.
        dialogBuilder = new MaterialDialog.Builder(getActivity());
        dialogBuilder.title("Loading map content");
        dialogBuilder.content("Fetching data...");
        dialogBuilder.progress(true, 0);
        dialogBuilder.progressIndeterminateStyle(true);
        dialog = dialogBuilder.build();

        // Shown until the feature layer finishes loading.
        dialog.show();

        //Call inside create function
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
        // Registered after bitmap is decoded, because the rotation listener reads its width and
        // height on every event.
        CompassConfiguration();

        //Hint for SearchView
        searchView.setSearchHint("Search for lot number..");


        //Creates a map with OpenStreetMap as baseSapMap
        arcGISMap = new ArcGISMap(Basemap.Type.OPEN_STREET_MAP, Constants.DavaoLat, Constants.DavaoLon, 16);
        //Displays the ArcGISMap to the MapView
        mapView.setMap(arcGISMap);

        // Needs arcGISMap to be set already, because it adds the lot layer to that map's
        // operational layers.
        MapServiceFeature();

        // Asks for fine location, which the location display needs, together with storage write
        // access.
        PermissionCheck();
        // Must follow MapServiceFeature: it styles polygonFtLayer and queries it on tap, so that
        // layer has to exist first.
        SelectFeature();
        SearchResult();

        // Fetched once here and reused by LocationListner, GetNotification, GPSCallout and
        // onDestroyView.
        locationDisplay = mapView.getLocationDisplay();
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click checks the GPS provider again, so enabling GPS in settings and
                // tapping once more starts the display.
                LocationListner();
            }
        });
    }

    /**
     * Keeps the compass image pointing to map north by counter-rotating a copy of the compass
     * bitmap whenever the map rotates.
     */
    private void CompassConfiguration() {
        mapView.addMapRotationChangedListener(new MapRotationChangedListener() {
            @Override
            public void mapRotationChanged(MapRotationChangedEvent mapRotationChangedEvent) {

                // The map's rotation in degrees as reported by the map view that raised the event.
                double mapRatation = mapRotationChangedEvent.getSource().getMapRotation();
                gis_matrix = new Matrix();
                gis_matrix.setScale(1, 1);
                // Rotating by the negated angle around the bitmap centre undoes the map's turn; a
                // 30-degree map rotation becomes a -30-degree image rotation.
                gis_matrix.postRotate((float) -mapRatation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

                // Filtering is on to smooth the rotated pixels; for angles that are not a multiple
                // of 90 the new bitmap grows to the rotated bounds, for example about 142 by 142
                // for a 100 by 100 source at 45 degrees.
                updatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), gis_matrix, true);
                updatedNorthArrow = new BitmapDrawable(getActivity().getResources(), updatedBitmap);
                gis_compass.setImageDrawable(updatedNorthArrow);

            }
        });
    }

    /**
     * Builds the default four-button menu shown while no lot is selected; the HAM_4 piece and
     * button layouts must match the four builders added below.
     */
    private void BmbConfiguration() {

        bmb.setButtonEnum(ButtonEnum.Ham);
        bmb.setPiecePlaceEnum(PiecePlaceEnum.HAM_4);
        bmb.setButtonPlaceEnum(ButtonPlaceEnum.HAM_4);


        // First button: switches the basemap back to OpenStreetMap; the feature layer stays,
        // because only the basemap is replaced.
        final HamButton.Builder builder = new HamButton.Builder()
                .normalImageRes(R.drawable.osm_map)
                .normalTextRes(R.string.open_street_map)
                .typeface(purisaFace)
                .subTypeface(purisaFace)
                .normalColor(Color.rgb(52, 73, 94))
                .subNormalTextRes(R.string.open_street_map_details)
                .listener(new OnBMClickListener() {
                    @Override
                    public void onBoomButtonClick(int i) {
                        arcGISMap.setBasemap(Basemap.createOpenStreetMap());
                    }
                });

        // Second button: satellite imagery with vector labels as the basemap.
        final HamButton.Builder builder1 = new HamButton.Builder()
                .normalImageRes(R.drawable.satellite_map)
                .normalTextRes(R.string.satellite_map)
                .typeface(purisaFace)
                .normalColor(Color.rgb(44, 62, 80))
                .subNormalTextRes(R.string.satellite_map_details)
                .subTypeface(purisaFace)
                .listener(new OnBMClickListener() {
                    @Override
                    public void onBoomButtonClick(int i) {
                        arcGISMap.setBasemap(Basemap.createImageryWithLabelsVector());
                    }
                });


        // Third button: opens the city list.
        final HamButton.Builder builder2 = new HamButton.Builder()
                .normalImageRes(R.drawable.list_menu)
                .normalTextRes(R.string.list_land)
                .typeface(purisaFace)
                .normalColor(Color.rgb(149, 165, 166))
                .subNormalTextRes(R.string.list_land_details)
                .subTypeface(purisaFace)
                .listener(new OnBMClickListener() {
                    @Override
                    public void onBoomButtonClick(int i) {
                        // The fragment manager is fetched on each click rather than once, so it
                        // comes from the host the fragment is attached to when the button is
                        // pressed.
                        fragmentManager = getFragmentManager();
                        cityFragment = new CityFragment();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        // Enter and exit animations for the forward move, then the pop-enter and
                        // pop-exit pair used when the back stack returns to the map.
                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right);
                        // Added to the "GIS" back stack entry, so pressing back restores this map
                        // fragment.
                        fragmentTransaction.replace(R.id.frame_layout, cityFragment, "CityFrag").addToBackStack("GIS").commit();
                    }
                });


        // Fourth button: the about dialog. This local builder3 hides the field of the same name;
        // the field is only assigned in ReAddBuilder3.
        final HamButton.Builder builder3 = new HamButton.Builder()
                .normalImageRes(R.drawable.ic_about)
                .normalTextRes(R.string.about_us)
                .typeface(purisaFace)
                .subTypeface(purisaFace)
                .normalColor(Color.rgb(25, 42, 86))
                .subNormalTextRes(R.string.about_us_detail)
                .listener(new OnBMClickListener() {
                    @Override
                    public void onBoomButtonClick(int i) {


                        // The second argument wraps the custom layout in a scroll view, and the
                        // view lookups below search inside that custom layout.
                        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                                .customView(R.layout.fragment_about_us, true).build();

                        TextView app_title, app_copy, app_ver, app_dev;

                        app_title = (TextView) materialDialog.findViewById(R.id.app_title);
                        app_copy = (TextView) materialDialog.findViewById(R.id.app_copy);
                        app_ver = (TextView) materialDialog.findViewById(R.id.app_version);
                        app_dev = (TextView) materialDialog.findViewById(R.id.app_dev);

                        // The four text views in the about layout get the same custom font as the
                        // menu.
                        app_title.setTypeface(purisaFace);
                        app_copy.setTypeface(purisaFace);
                        app_ver.setTypeface(purisaFace);
                        app_dev.setTypeface(purisaFace);

                        materialDialog.show();

                    }
                });

        // Order of adding sets the button order top to bottom.
        bmb.addBuilder(builder);
        bmb.addBuilder(builder1);
        bmb.addBuilder(builder2);
        bmb.addBuilder(builder3);

    }

    /**
     * Rebuilds the whole menu as five buttons after a lot has been selected; callers clear the old
     * builders first, so the HAM_5 layout matches exactly the five added here.
     */
    private void ReAddBuilder3() {

        bmb.setButtonEnum(ButtonEnum.Ham);
        bmb.setPiecePlaceEnum(PiecePlaceEnum.HAM_5);
        bmb.setButtonPlaceEnum(ButtonPlaceEnum.HAM_5);

        // The first four buttons repeat the default menu so the menu looks the same once a lot is
        // selected.
        final HamButton.Builder builder = new HamButton.Builder()
                .normalImageRes(R.drawable.osm_map)
                .normalColor(Color.rgb(52, 73, 94))
                .normalTextRes(R.string.open_street_map)
                .typeface(purisaFace)
                .subTypeface(purisaFace)
                .subNormalTextRes(R.string.open_street_map_details)
                .listener(new OnBMClickListener() {
                    @Override
                    public void onBoomButtonClick(int i) {
                        arcGISMap.setBasemap(Basemap.createOpenStreetMap());
                    }
                });

        final HamButton.Builder builder1 = new HamButton.Builder()
                .normalImageRes(R.drawable.satellite_map)
                .normalTextRes(R.string.satellite_map)
                .typeface(purisaFace)
                .subTypeface(purisaFace)
                .normalColor(Color.rgb(44, 62, 80))
                .subNormalTextRes(R.string.satellite_map_details)
                .listener(new OnBMClickListener() {
                    @Override
                    public void onBoomButtonClick(int i) {
                        arcGISMap.setBasemap(Basemap.createImageryWithLabelsVector());
                    }
                });


        final HamButton.Builder builder2 = new HamButton.Builder()
                .normalImageRes(R.drawable.list_menu)
                .normalColor(Color.rgb(149, 165, 166))
                .normalTextRes(R.string.list_land)
                .typeface(purisaFace)
                .subTypeface(purisaFace)
                .subNormalTextRes(R.string.list_land_details)
                .listener(new OnBMClickListener() {
                    @Override
                    public void onBoomButtonClick(int i) {

                        fragmentManager = getFragmentManager();
                        cityFragment = new CityFragment();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right);
                        fragmentTransaction.replace(R.id.frame_layout, cityFragment, "CityFrag").addToBackStack("GIS").commit();
                    }
                });


        // Local builder for the about button; the field this.builder3 below is a separate builder
        // for the lot details button.
        final HamButton.Builder builder3 = new HamButton.Builder()
                .normalImageRes(R.drawable.ic_about)
                .normalTextRes(R.string.about_us)
                .typeface(purisaFace)
                .subTypeface(purisaFace)
                .normalColor(Color.rgb(25, 42, 86))
                .subNormalTextRes(R.string.about_us_detail)
                .listener(new OnBMClickListener() {
                    @Override
                    public void onBoomButtonClick(int i) {


                        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                                .customView(R.layout.fragment_about_us, true).build();

                        TextView app_title, app_copy, app_ver, app_dev;

                        app_title = (TextView) materialDialog.findViewById(R.id.app_title);
                        app_copy = (TextView) materialDialog.findViewById(R.id.app_copy);
                        app_ver = (TextView) materialDialog.findViewById(R.id.app_version);
                        app_dev = (TextView) materialDialog.findViewById(R.id.app_dev);

                        app_title.setTypeface(purisaFace);
                        app_copy.setTypeface(purisaFace);
                        app_ver.setTypeface(purisaFace);
                        app_dev.setTypeface(purisaFace);

                        materialDialog.show();

                    }
                });


        // Stored in the field, so the no-result branches in SearchTask and SelectFeature can later
        // remove this exact builder.
        this.builder3 = new HamButton.Builder()
                .normalImageRes(R.drawable.lot_details)
                .normalTextRes(R.string.land_details)
                .typeface(purisaFace)
                .subTypeface(purisaFace)
                .normalColor(Color.rgb(127, 140, 141))
                .subNormalTextRes(R.string.land_subdetails)
                .listener(new OnBMClickListener() {
                    @Override
                    public void onBoomButtonClick(int i) {

                        // Reads lotnumber when the button is pressed, not when the menu was built,
                        // so it uses the lot from the latest search or tap.
                        fragmentManager = getFragmentManager();
                        lotDetailsFragment = new LineAndBearingsFragment();
                        // The lot is passed through a static field set before the transaction, so
                        // the new fragment can read it once it starts.
                        LineAndBearingsFragment.lotNo = lotnumber;
                        fragmentTransaction1 = fragmentManager.beginTransaction();
                        fragmentTransaction1.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right);
                        // Tagged "ListFrag" and pushed on the "GIS" back stack, so pressing back
                        // returns to this map.
                        fragmentTransaction1.replace(R.id.frame_layout, lotDetailsFragment, "ListFrag").addToBackStack("GIS").commit();

                    }
                });

        // Five builders in total: the four default ones, then the lot details button last.
        bmb.addBuilder(builder);
        bmb.addBuilder(builder1);
        bmb.addBuilder(builder2);
        bmb.addBuilder(builder3);
        bmb.addBuilder(this.builder3);


    }

    /**
     * Only the submit action is handled; tapping a suggestion does nothing.
     */
    private void SearchResult() {

        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String currentQuery) {

                // Each search builds a new dialog from the shared builder and replaces the field,
                // so SearchTask's callback dismisses this dialog and not the loading one.
                dialogBuilder.title("Search");
                dialogBuilder.content("Searching: " + currentQuery);
                dialogBuilder.progress(true, 0);
                dialogBuilder.progressIndeterminateStyle(true);
                dialog = dialogBuilder.build();

                dialog.show();

                // Saved in a field because SearchTask takes no argument and its callback also uses
                // the query in the not-found message.
                myQuery = currentQuery;

                SearchTask();

            }

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

            }
        });

    }

    /**
     * Looks up one lot by name, case-insensitively, on the service table, then zooms to it,
     * selects it and switches the menu; it expects polygonFtLayer, serviceFeatureTable, myQuery
     * and dialog to be set beforehand.
     */
    private void SearchTask() {
        // Final so the done listener below can read it.
        final ListenableFuture<FeatureQueryResult> future;
        //Clear previous selection
        polygonFtLayer.clearSelection();

        //Create query parameters
        QueryParameters query = new QueryParameters();
        //Make search print name which ignore case; single quotes are escaped for the where clause
        query.setWhereClause("upper(Name) = '" + myQuery.toUpperCase().replace("'", "''") + "'");

        //Query the features
        future = serviceFeatureTable.queryFeaturesAsync(query, ServiceFeatureTable.QueryFeatureFields.LOAD_ALL);

        //Add done loading listener to fired
        future.addDoneListener(new Runnable() {
            // Runs once the query ends, whether it succeeded or failed; failures show up as
            // exceptions from future.get().
            @Override
            public void run() {
                try {
                    //Call get on the future
                    FeatureQueryResult result = future.get();
                    //Check that there are some results returned
                    if (result.iterator().hasNext()) {
                        //Get the extent of the first feature in the result to zoom the MAPVIEW to
                        Feature feature = result.iterator().next();
                        // Only the first match is used; if several lots share a name, the rest are
                        // ignored.
                        Envelope envelope = feature.getGeometry().getExtent();
                        // Zooms to the lot's extent with 200 device-independent pixels of padding
                        // around it, so the outline is not pressed against the edges.
                        mapView.setViewpointGeometryAsync(envelope, 200);
                        //select the features
                        polygonFtLayer.selectFeature(feature);

                        //QUERY RESULT UNDER SELECTED FEATURE
                        queryFeature = result.iterator().next();

                        //Get and set the lot number
                        lotnumber = queryFeature.getAttributes().get("Name").toString();


                        //Log the attributes of the found feature
                        Map<String, Object> attribute = queryFeature.getAttributes();

                        // The attributes are logged only, for inspecting which fields the service
                        // returns.
                        java.util.Set<String> keys = attribute.keySet();


                        for (String key : keys) {
                            Object obj = attribute.get(key);

                            Log.d(TAG, "keys: " + key + " and values: " + obj);

                        }

                        //Clear builder
                        bmb.clearBuilders();
                        //Reassign builder for builder in 5th button
                        ReAddBuilder3();
                        // The dialog is dismissed only after the menu is rebuilt, so the
                        // five-button menu is already in place when the dialog closes.
                        dialog.dismiss();


                    } else {
                        // getActivity() is read inside the callback, so the toast uses whatever
                        // activity the fragment is attached to when the query completes.
                        Toast.makeText(getActivity(), "Lot not found with name: " + myQuery, Toast.LENGTH_SHORT).show();
                        // Drops back to the four-button layout and removes the lot details button,
                        // so the fifth button no longer opens a lot from an earlier search.
                        bmb.setPiecePlaceEnum(PiecePlaceEnum.HAM_4);
                        bmb.setButtonPlaceEnum(ButtonPlaceEnum.HAM_4);
                        bmb.removeBuilder(builder3);

                        dialog.dismiss();

                    }


                } catch (InterruptedException e) {
                    // Both failure paths still dismiss the dialog so the progress spinner does not
                    // stay on screen.
                    e.printStackTrace();
                    dialog.dismiss();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }

            }
        });

    }

    //notification method
    private void GetNotification() {

        // Current device position in the map's spatial reference; callers only get here when this
        // is not null.
        final Point location_point = locationDisplay.getMapLocation();

        final QueryParameters queryParameters = new QueryParameters();
        // Selects the lot polygons under the device point, replacing any current selection, so the
        // highlighted lot on the map changes as well.
        queryParameters.setGeometry(location_point);

        final ListenableFuture<FeatureQueryResult> queryResults = polygonFtLayer.selectFeaturesAsync(queryParameters, FeatureLayer.SelectionMode.NEW);

        queryResults.addDoneListener(new Runnable() {
            @Override
            public void run() {

                try {

                    // get() throws if the query failed; the outer catch only logs that case, so no
                    // notification is shown.
                    final Iterator<Feature> resultIt = queryResults.get().iterator();
                    if (resultIt.hasNext()) {
                        selectedFeature = resultIt.next();

                        double buffer_distance = 0.0;

                        Geometry geometry = selectedFeature.getGeometry();
                        // A zero-distance buffer turns the lot geometry into a polygon for the
                        // intersection test below.
                        Polygon polygon = GeometryEngine.buffer(geometry, buffer_distance);
                        Boolean crosses = GeometryEngine.intersects(location_point, polygon);

                        if (crosses) {

                            // Posts a system notification with the default sound, vibration and
                            // lights, naming the lot found under the device.
                            PugNotification.with(getActivity())
                                    .load()
                                    .title("Lot Nearby..")
                                    .message("You are at lot: " + selectedFeature.getAttributes().get("Name").toString())
                                    .smallIcon(R.drawable.notification_header)
                                    .largeIcon(R.drawable.icon)
                                    .flags(Notification.DEFAULT_ALL)
                                    .priority(4)
                                    .simple()
                                    .build();


                        }

                    }
                } catch (Exception e){
                    Log.d(TAG, "run: " + e.getMessage());
                }
            }

        });

    }

    //RUNTIME PERMISSION CHECKER/HANDLER
    private void PermissionCheck() {

        // Both callbacks are empty: granting or denying changes nothing here, and TedPermission
        // shows the denied message on its own.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

            }

        };

        //Permission checking/asking/executing
        TedPermission.with(getActivity())
                .setPermissionListener(permissionlistener)
                .setDeniedMessage(R.string.permission_denied_msg)
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    //MAPVIEW SERVICE TO ENABLE ONLINE MAP SERVICES
    private void MapServiceFeature() {
        //MAP SERVICE FEATURE 01
        featureLayerUrl = "https://services5.arcgis.com/YOUR_ORG_ID/arcgis/rest/services/polygonlayer/FeatureServer/0";
        // create service feature table
        serviceFeatureTable = new ServiceFeatureTable(featureLayerUrl);
        // create layer from table
        polygonFtLayer = new FeatureLayer(serviceFeatureTable);
        //Add the polygon layer to map
        arcGISMap.getOperationalLayers().add(polygonFtLayer);

        //Wait until map is done to load before call it
        polygonFtLayer.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {

                // Runs when layer loading finishes, so the first-load dialog from LoadBasemap
                // closes here.
                dialog.dismiss();

                // Set elsewhere when the details screen asks to show a lot on the map; the search
                // can only run here, after the layer has loaded.
                if (LineAndBearingsFragment.isClickGet) {


                    // A new search dialog replaces the closed loading dialog in the shared field,
                    // so SearchTask's callback dismisses it.
                    dialogBuilder.title("Search");
                    dialogBuilder.content("Getting plot area: " + LineAndBearingsFragment.lotNo);
                    dialogBuilder.progress(true, 0);
                    dialogBuilder.progressIndeterminateStyle(true);
                    dialog = dialogBuilder.build();

                    dialog.show();

                    myQuery = LineAndBearingsFragment.lotNo;

                    SearchTask();

                    // Cleared after the search starts, so later loads of this layer do not repeat
                    // the lookup.
                    LineAndBearingsFragment.isClickGet = false;
                }


                // Added inside the done-loading callback, so it only reports status changes that
                // happen after the first load.
                polygonFtLayer.addLoadStatusChangedListener(new LoadStatusChangedListener() {
                    @Override
                    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {

                        // A drop back to NOT_LOADED is reported as a load failure and closes any
                        // open dialog.
                        if (loadStatusChangedEvent.getNewLoadStatus().equals(LoadStatus.NOT_LOADED)) {

                            Toasty.error(getActivity(), "Could not load the data!", Toast.LENGTH_LONG, true).show();
                            dialog.dismiss();
                        }


                    }
                });
            }

        });

    }

    //Activating my location
    public void LocationListner() {
        // Looked up again on each call; only the GPS provider is checked, not network location.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //Check GPS/WiFi/Data
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // gpsCallout stays null until GPSCallout has run once, so it is dismissed only when a
            // location callout can exist.
            if (locationDisplay.isShowLocation() && gpsCallout != null) {
                //Locations callout
                gpsCallout.dismiss();
            }
            //disable the location display
            locationDisplay.setShowLocation(false);

            // Offers a jump to the system location settings; the dialog has no negative button, so
            // closing it just leaves location off.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.provider_disabled)
                    .setMessage(R.string.dialog_msg)
                    .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .show();
        } else {

            // The callout and the notification check run straight after startAsync rather than
            // waiting for a first location fix, so they are skipped while there is none yet.
            locationDisplay.setShowLocation(true);
            // Compass navigation rotates the map with the device heading, which fires the rotation
            // listener from CompassConfiguration and turns the compass image.
            locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.COMPASS_NAVIGATION);
            //start the location display
            locationDisplay.startAsync();

            // On the first call getMapLocation() usually has no fix yet; a later tap, once a fix
            // exists, runs the callout and the lot check.
            if (locationDisplay.getMapLocation() != null) {
                GPSCallout(getActivity());
                GetNotification();
            }
        }
    }

    //Select Feature
    @SuppressLint("ClickableViewAccessibility")
    private void SelectFeature() {

        //Set the color and width of selection symbols
        polygonFtLayer.setSelectionColor(Color.MAGENTA);
        // Selected lots are drawn with a 2-pixel magenta outline.
        polygonFtLayer.setSelectionWidth(2.0);

        // Extends the default touch listener so panning and zooming keep working while single taps
        // are handled here.
        mapView.setOnTouchListener(new DefaultMapViewOnTouchListener(Objects.requireNonNull(getActivity()), mapView) {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                //Get the tapped point location
                android.graphics.Point screenPoint = new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));
                // Convert the point on the screen to a map point
                selectedPt = mapView.screenToLocation(screenPoint);
                // Buffers the tap by the map distance that one device-independent pixel covers, so
                // a tap on or just beside a lot edge can still hit it.
                Polygon buffer = GeometryEngine.buffer(selectedPt, mapView.getUnitsPerDensityIndependentPixel());
                final QueryParameters query = new QueryParameters();
                query.setGeometry(buffer);
                // NEW mode replaces the previous selection, so only lots under the latest tap stay
                // highlighted.
                final ListenableFuture<FeatureQueryResult> queryResults = polygonFtLayer.selectFeaturesAsync(query, FeatureLayer.SelectionMode.NEW);

                queryResults.addDoneListener(new Runnable() {
                    @Override
                    public void run() {

                        try {


                            // Registered from inside the outer done callback, after the query is
                            // already done, so this inner listener does the real work.
                            queryResults.addDoneListener(new Runnable() {
                                @Override
                                public void run() {
                                    FeatureQueryResult result = null;
                                    try {
                                        // A failed query returns early, leaving selection, callout
                                        // and menu as they were.
                                        result = queryResults.get();
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                        return;
                                    } catch (ExecutionException e2) {
                                        e2.printStackTrace();
                                        return;
                                    }

                                    Iterator<Feature> resultIt = result.iterator();
                                    if (resultIt.hasNext()) {
                                        // Only the first lot found is used, even if the tap buffer
                                        // touched several.
                                        selectedFeature = resultIt.next();
                                        polygonFtLayer.selectFeature(selectedFeature);
                                        lotnumber = selectedFeature.getAttributes().get("Name").toString();
                                        // Must follow the lotnumber and selectedFeature updates,
                                        // because LandCallouts reads selectedFeature's attributes.
                                        LandCallouts(selectedPt);
                                        bmb.clearBuilders();
                                        //Reassign builder for builder in 5th button
                                        ReAddBuilder3();

                                    } else {
                                        // An empty tap closes any callout and drops back to the
                                        // four-button menu by removing the lot details builder.
                                        mapView.getCallout().dismiss();
                                        bmb.setPiecePlaceEnum(PiecePlaceEnum.HAM_4);
                                        bmb.setButtonPlaceEnum(ButtonPlaceEnum.HAM_4);
                                        bmb.removeBuilder(builder3);
                                    }


                                }
                            });
                        } catch (Exception e3) {
                            Log.d(TAG, "run: " + e3.getMessage());
                        }
                    }
                });


                // The default single-tap-up handling of the base listener decides the returned
                // value.
                return super.onSingleTapUp(e);

            }


        });

    }

    /**
     * Shows all of selectedFeature's attributes in the map view's callout at the given point, so
     * selectedFeature must be set first.
     */
    private void LandCallouts(Point mappoint) {
        // create a textview for the callout
        TextView calloutContent = new TextView(getActivity());
        // Starts with the callout title; each attribute is then appended on its own line.
        calloutContent.setTextColor(Color.BLACK);

        calloutContent.setText(R.string.callout_title);
        // The map view's callout is shared, so a location callout from GPSCallout is replaced by
        // this one.
        callout = mapView.getCallout();

        //Center the map on the tapped point
        mapView.setViewpointCenterAsync(mappoint);


        //Fetch polygon attribute details
        Map<String, Object> attrMap = selectedFeature.getAttributes();

        //Iterate all the keys in the map
        Set<String> keyset = attrMap.keySet();

        // The order of the lines follows the attribute map's key set.
        for (String key : keyset) {

            Object attribute = attrMap.get(key);

            // Date fields come back as GregorianCalendar; they are shown as day, abbreviated month
            // and year, using US month names.
            if(attribute instanceof GregorianCalendar){

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                attribute = simpleDateFormat.format(((GregorianCalendar) attribute).getTime());
            }

            // Null attributes print as "null", because string concatenation converts them.
            calloutContent.append("\n" + key + " : " + attribute);
        }

        //Set the callout location, content and show it
        callout.setLocation(mappoint);
        // The whole TextView is the callout content, and it grows with the number of attributes.
        callout.setContent(calloutContent);
        callout.show();

    }

    /**
     * This is replaced each time dialogBuilder is built. It must be built before any done-loading
     * or search callback calls dismiss().
     */
    MaterialDialog dialog;

    /**
     * The animated GPS icon, used as the location button.
     */
    @BindView(R.id.btn_location)
    GifView btn_location;

    /**
     * Toggles a coordinate callout at the device position: if the map view's callout is already
     * showing, even with lot details, it is only dismissed and nothing new is shown.
     */
    public void GPSCallout(FragmentActivity mainnActivity) {

        //Current device location on the map
        Point locationPoint = locationDisplay.getMapLocation();
        //Convert the point ot lat,lon(4326)
        Point latLongPoint = (Point) GeometryEngine.project(locationPoint, SpatialReferences.getWgs84());
        //Create a text view for the callout
        TextView calloutContent = new TextView(mainnActivity);
        //Options for the call out
        Callout.ShowOptions options = new Callout.ShowOptions();
        //Gets MapViews callout
        gpsCallout = mapView.getCallout();

        // gpsCallout and the land callout both come from mapView.getCallout(), so this check also
        // sees an open land callout.
        if (gpsCallout.isShowing()) {
            gpsCallout.dismiss();
        } else {

            // Y is latitude and X is longitude after projecting to WGS84; "%6f" keeps six
            // decimals, so 7.0731 prints as 7.073100.
            calloutContent.setText("Lat:" + String.format(Locale.US, "%6f", latLongPoint.getY()) +
                    "\nLon:" + String.format(Locale.US, "%6f", latLongPoint.getX()));

            options.setAnimateCallout(true);
            // Recentres the map so the callout is visible when it opens.
            options.setRecenterMap(true);
            gpsCallout.setShowOptions(options);

            //Call outs content and show
            gpsCallout.setContent(calloutContent);
            gpsCallout.setLocation(locationPoint);
            gpsCallout.show();
        }


    }

    /**
     * Binding must come before LoadBasemap, because every step there uses the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached to the container here; the fragment manager attaches the returned view.
        myview = layoutInflater.inflate(R.layout.fragment_gis, container, false);

        ButterKnife.bind(this, myview);


        //Load the mapview
        LoadBasemap();

        // The returned view is the one the injected widgets were bound to.
        return myview;
    }

    @Override
    public void onDestroyView() {
        // The location display belongs to this view's map; the next view gets a new one.
        locationDisplay.stop();
        // The location display is stopped before the base class tears down the view.
        super.onDestroyView();
    }


}
