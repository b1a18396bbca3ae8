package org.ixrobex.com.fragmentinggis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ixrobex.com.fragmentinggis.TestSupport.allText;
import static org.ixrobex.com.fragmentinggis.TestSupport.find;
import static org.ixrobex.com.fragmentinggis.TestSupport.idleFor;
import static org.ixrobex.com.fragmentinggis.TestSupport.press;
import static org.ixrobex.com.fragmentinggis.TestSupport.shown;
import static org.ixrobex.com.fragmentinggis.TestSupport.startMap;
import static org.ixrobex.com.fragmentinggis.TestSupport.type;
import static org.ixrobex.com.fragmentinggis.TestSupport.waitFor;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.Basemap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    /**
     * The titles `menu()` looks for, in the order it reports them; the tests expect the last one
     * only while a lot is selected.
     */
    private static final String[] MENU = {"OpenStreetMap", "Satellite", "Land list", "About", "Land details"};

    /**
     * Replaced in the Get plot test, where a new map fragment takes over the screen.
     */
    private MapFragment map;
    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        // Runs before `startMap` so the backend URL system property is already set when the app
        // starts.
        TestSupport.backendStandIn();
        map = startMap();
        activity = map.getActivity();
    }

    /**
     * Scans the loaded table in order and returns the first feature whose `Name` attribute equals
     * the name; if none does, the test fails with that name.
     */
    private Feature lot(String name) {
        for (Feature feature : map.serviceFeatureTable.getFeatures()) {
            if (feature.getAttributes().get("Name").equals(name)) {
                return feature;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Middle of the bounding box, in the feature's own spatial reference; for example, x from 10
     * to 20 and y from 0 to 4 give (15, 2).
     */
    private static Point center(Feature lot) {
        Envelope extent = lot.getGeometry().getExtent();
        return new Point((extent.getXMin() + extent.getXMax()) / 2, (extent.getYMin() + extent.getYMax()) / 2, extent.getSpatialReference());
    }

    /** The map point at the centre of the screen, in longitude and latitude. */
    private Point screenCenter() {
        // Projected to WGS84 so that x is longitude and y latitude, the units the tests compare
        // against.
        Point center = map.mapView.screenToLocation(new android.graphics.Point(map.mapView.getWidth() / 2, map.mapView.getHeight() / 2));
        return (Point) GeometryEngine.project(center, SpatialReferences.getWgs84());
    }

    private void tap(Point location) {
        // A down and an up at the same pixel, 50 ms apart, make one short tap.
        android.graphics.Point at = map.mapView.locationToScreen(location);
        long now = SystemClock.uptimeMillis();
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // Query results are delivered through the main looper, so the clock must run on before the
        // selection and callout can be checked.
        idleFor(400);
    }

    /** The titles the menu shows when opened, in order; it is closed again by a tap beside them. */
    private List<String> menu() {
        // Opens the menu so its titles can be found; `find` matches only views that are shown.
        map.bmb.performClick();
        List<String> shown = new ArrayList<>();
        for (String title : MENU) {
            if (find(activity.getWindow().getDecorView(), title) != null) {
                shown.add(title);
            }
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content frame is clicked as the tap beside the items, leaving the
        // menu closed for callers that open it again.
        content.getChildAt(content.getChildCount() - 1).performClick();
        return shown;
    }

    /** The white bars drawn on the menu button's face, counted down its middle. */
    private int menuFaceBars() {
        Bitmap face = Bitmap.createBitmap(map.bmb.getWidth(), map.bmb.getHeight(), Bitmap.Config.ARGB_8888);
        map.bmb.draw(new Canvas(face));
        int bars = 0;
        // Walks down the middle column from y = 1 and counts each white pixel whose pixel above is
        // not white, the top edge of a bar. A column of other, white, white, other, white counts
        // 2; a bar touching y = 0 is not counted.
        for (int y = 1; y < face.getHeight(); y++) {
            if (face.getPixel(face.getWidth() / 2, y) == Color.WHITE && face.getPixel(face.getWidth() / 2, y - 1) != Color.WHITE) {
                bars++;
            }
        }
        return bars;
    }

    private void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The shadow location manager hands the fix, stamped with the current time, to whatever
        // listens on the GPS provider.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Test
    public void mapOpensOnDavaoWithTheLotLayerAndAsksForPermissions() {
        // The opening view is centred on latitude 7.066509, longitude 125.601988, within 1e-4
        // degrees.
        assertEquals(7.066509, screenCenter().getY(), 1e-4);
        assertEquals(125.601988, screenCenter().getX(), 1e-4);
        assertTrue(map.arcGISMap.getOperationalLayers().contains(map.polygonFtLayer));
        assertEquals(LoadStatus.LOADED, map.serviceFeatureTable.getLoadStatus());
        assertFalse(map.dialog.isShowing());
        // Both permissions are requested together at start, in this order.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void compassTurnsAgainstTheMap() {
        map.mapView.setViewpointRotationAsync(90);
        // the map turned a quarter counter-clockwise, so north, the compass's tip, points left
        Bitmap compass = ((BitmapDrawable) map.gis_compass.getDrawable()).getBitmap();
        // Or-ing in full alpha makes only the colour count; red near the left edge at mid-height
        // means the tip points left.
        assertEquals(Color.rgb(192, 57, 43), compass.getPixel(8, compass.getHeight() / 2) | 0xFF000000);
        // Transparent pixels at the top centre and near the top right show that the tip no longer
        // points up.
        assertEquals(0, Color.alpha(compass.getPixel(compass.getWidth() / 2, 8)));
        assertEquals(0, Color.alpha(compass.getPixel(compass.getWidth() - 4, 8)));
    }

    @Test
    public void menuSwitchesBasemapsAndOpensTheCityListAndAbout() {
        // With no lot selected, Land details is not offered.
        assertEquals(List.of("OpenStreetMap", "Satellite", "Land list", "About"), menu());
        map.bmb.performClick();
        press(activity, "Satellite");
        assertEquals(Basemap.Type.IMAGERY_WITH_LABELS_VECTOR, map.arcGISMap.getBasemap().getType());
        map.bmb.performClick();
        press(activity, "OpenStreetMap");
        assertEquals(Basemap.Type.OPEN_STREET_MAP, map.arcGISMap.getBasemap().getType());

        map.bmb.performClick();
        press(activity, "About");
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertTrue(allText(about.getWindow().getDecorView()).contains("Version 1.0"));
        about.dismiss();

        map.bmb.performClick();
        press(activity, "Land list");
        // Land list replaces the map with the city list.
        waitFor(() -> shown(activity) instanceof CityFragment);
    }

    @Test
    public void tapSelectsTheLotShowsItsCalloutAndLandDetailsUntilATapOnNoLot() {
        // A point 5 px in from the bottom-left corner; the test relies on no lot lying under it.
        Point nowhere = map.mapView.screenToLocation(new android.graphics.Point(5, map.mapView.getHeight() - 5));
        tap(nowhere);
        assertFalse(map.mapView.getCallout().isShowing());

        Feature lot = lot("LOT-101");
        tap(center(lot));
        assertTrue(map.polygonFtLayer.isSelected(lot));
        assertEquals("LOT-101", map.lotnumber);
        assertTrue(map.mapView.getCallout().isShowing());
        String callout = allText(map.mapView);
        // `allText` puts each text view on its own line, so the callout's rows read as lines.
        assertTrue(callout, callout.contains("Lot details\nName : LOT-101\nSurvey : PSD-11-000101"));
        // The table keeps the survey date as a calendar value; the callout shows it as day, short
        // month and year.
        assertTrue(callout, callout.contains("DateSurveyed : 14-Mar-2016"));
        // Once a lot is selected, the menu offers all five titles.
        assertEquals(List.of(MENU), menu());

        tap(map.mapView.screenToLocation(new android.graphics.Point(5, map.mapView.getHeight() - 5)));
        assertFalse(map.mapView.getCallout().isShowing());
        assertEquals(List.of("OpenStreetMap", "Satellite", "Land list", "About"), menu());

        FeatureLayer lots = map.polygonFtLayer;
        // The service name has no data file, so this table fails to load and every query on it
        // ends in an error; a tap must then open no callout. The real layer is put back after that
        // tap.
        map.polygonFtLayer = new FeatureLayer(new ServiceFeatureTable("https://services.example/rest/services/missing/FeatureServer/0"));
        tap(center(lot("LOT-102")));
        assertFalse(map.mapView.getCallout().isShowing());
        map.polygonFtLayer = lots;

        tap(center(lot("LOT-102")));
        map.bmb.performClick();
        press(activity, "Land details");
        waitFor(() -> shown(activity) instanceof LineAndBearingsFragment);
        // The selected lot's name reaches the details screen through the static `lotNo`.
        assertEquals("LOT-102", LineAndBearingsFragment.lotNo);
    }

    @Test
    public void searchFindsALotWhateverItsCaseAndZoomsToIt() {
        // The query is in lower case, yet LOT-104 is still selected.
        type(map.searchView, "lot-104", true);
        Feature lot = lot("LOT-104");
        assertTrue(map.polygonFtLayer.isSelected(lot));
        assertEquals("LOT-104", map.lotnumber);
        assertFalse(map.dialog.isShowing());
        Point center = (Point) GeometryEngine.project(center(lot), SpatialReferences.getWgs84());
        // The map is centred on the lot's middle, within 1e-5 degrees.
        assertEquals(center.getY(), screenCenter().getY(), 1e-5);
        assertEquals(center.getX(), screenCenter().getX(), 1e-5);
        assertEquals(List.of(MENU), menu());
    }

    @Test
    public void searchForNoLotSaysSoEvenWithQuotesInTheQuery() {
        type(map.searchView, "lot-999", true);
        assertEquals("Lot not found with name: lot-999", ShadowToast.getTextOfLatestToast());
        // After a failed search, the button face still draws four bars.
        assertEquals(4, menuFaceBars());
        assertFalse(map.dialog.isShowing());
        // A query with single quotes is reported as not found like any other, and no lot becomes
        // selected.
        type(map.searchView, "x' or 'a'='a", true);
        assertEquals("Lot not found with name: x' or 'a'='a", ShadowToast.getTextOfLatestToast());
        assertFalse(map.polygonFtLayer.isSelected(lot("LOT-101")));
    }

    @Test
    public void locationButtonWithGpsOffOffersTheLocationSettings() {
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Drains the intents started so far, such as the permission request at start, so the next
        // one read is the one the dialog button starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission request of the start
        }
        map.btn_location.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(allText(dialog.getWindow().getDecorView()).contains("GPS is off"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void locationButtonTogglesThePositionAndNotifiesTheLotItStandsIn() {
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A first press before any fix has arrived shows no callout.
        map.btn_location.performClick();
        idleFor(100);
        assertFalse(map.mapView.getCallout().isShowing());
        locate(7.07, 125.6);
        map.btn_location.performClick();
        idleFor(100);
        assertTrue(map.mapView.getCallout().isShowing());
        // The position is shown with six decimals; no notification follows from this point.
        assertTrue(allText(map.mapView).contains("Lat:7.070000\nLon:125.600000"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // A further press hides the position again.
        map.btn_location.performClick();
        assertFalse(map.mapView.getCallout().isShowing());

        // This fix falls inside LOT-101, so the notification names that lot.
        locate(7.066959, 125.601488);
        map.btn_location.performClick();
        idleFor(100);
        assertTrue(map.mapView.getCallout().isShowing());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Lot Nearby..", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("You are at lot: LOT-101", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void getPlotReturnsToTheMapWithThatLotFound() {
        tap(center(lot("LOT-103")));
        map.bmb.performClick();
        press(activity, "Land details");
        // Also waits for the lot title to be filled, so that Get plot is pressed only after the
        // details have loaded.
        waitFor(() -> shown(activity) instanceof LineAndBearingsFragment && ((LineAndBearingsFragment) shown(activity)).tv_lot_title.length() > 0);
        press(activity, "Get plot");
        // Get plot brings up a new map fragment, not the one from `start`.
        waitFor(() -> shown(activity) instanceof MapFragment && shown(activity) != map);
        map = (MapFragment) shown(activity);
        idleFor(100);
        assertTrue(map.polygonFtLayer.isSelected(lot("LOT-103")));
        assertEquals("LOT-103", map.lotnumber);
        // The static flag that Get plot sets is cleared again once the lot has been found.
        assertFalse(LineAndBearingsFragment.isClickGet);
        // The view has moved away from the opening centre, to the lot.
        assertNotEquals(7.066509, screenCenter().getY(), 1e-5);
    }
}
