/*
 * Walks the land-record lists under Robolectric, from the map's menu through cities, barangays,
 * surveys and lots to a lot's lines and bearings, against the BackendServer that TestSupport runs.
 * Each list helper first calls the one before it and presses a row, then waits through loaded
 * until the expected row shows and the loading dialog has closed. Failure cases stop that server
 * and put a bare HttpServer on the same port that answers only the paths given to it, held back by
 * a latch if needed. The usual server is restarted afterwards.
 */
package org.ixrobex.com.fragmentinggis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.ixrobex.com.fragmentinggis.TestSupport.allText;
import static org.ixrobex.com.fragmentinggis.TestSupport.idleFor;
import static org.ixrobex.com.fragmentinggis.TestSupport.press;
import static org.ixrobex.com.fragmentinggis.TestSupport.shown;
import static org.ixrobex.com.fragmentinggis.TestSupport.waitFor;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import gisbackend.BackendServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListTest {

    private MapFragment map;
    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        // Each test starts from the map with a fresh activity, against the backend TestSupport
        // starts.
        TestSupport.backendStandIn();
        map = TestSupport.startMap();
        activity = map.getActivity();
    }

    /** Waits for the screen to show the fragment with its list loaded, and returns its text. */
    private String loaded(Class<? extends Fragment> screen, String row) {
        // Waits until the wanted fragment is shown and holds the row, then gives the main looper
        // 100 ms more before checking that the latest dialog, the loading one, has closed.
        waitFor(() -> screen.isInstance(shown(activity)) && allText(shown(activity).getView()).contains(row));
        idleFor(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return allText(shown(activity).getView());
    }

    private String cities() {
        // Opens the map's menu button so that its "Land list" entry can be pressed by its text.
        map.bmb.performClick();
        press(activity, "Land list");
        return loaded(CityFragment.class, "Davao City");
    }

    private String barangays() {
        cities();
        press(activity, "Davao City");
        return loaded(TownFragment.class, "Poblacion");
    }

    private String surveys() {
        barangays();
        press(activity, "Poblacion");
        return loaded(SurveyFragment.class, "PSD-11-000101");
    }

    private String lots() {
        surveys();
        press(activity, "PSD-11-000101");
        return loaded(LotFragment.class, "LOT-101");
    }

    @Test
    public void citiesAreListedAndFilteredAsTheUserTypes() {
        // allText joins the rows with newlines, so this also checks their order.
        assertTrue(cities().contains("Davao City\nTagum City\nDigos City"));
        CityFragment cities = (CityFragment) shown(activity);
        // "TAG" leaves only Tagum City of the three, so the filter ignores case; an empty query
        // brings all three back.
        TestSupport.type(cities.floatingSearchView, "TAG", false);
        assertEquals(1, cities.cityAdapter.getItemCount());
        TestSupport.type(cities.floatingSearchView, "", false);
        assertEquals(3, cities.cityAdapter.getItemCount());
    }

    @Test
    public void aCityListsItsOwnBarangays() {
        String barangays = barangays();
        // Davao City opens the barangays with city_id 1. Apokon is a name from the backend's data
        // that must not be listed under it.
        assertEquals(1, ((TownFragment) shown(activity)).city_id);
        assertTrue(barangays.contains("Poblacion\nBuhangin\nTalomo"));
        assertFalse(barangays.contains("Apokon"));
    }

    @Test
    public void aBarangayListsItsSurveysWithTheirArea() {
        String surveys = surveys();
        // Areas show with a thousands separator and " sq. m."; survey PSD-11-000201 must not
        // appear under Poblacion.
        assertTrue(surveys.contains("PSD-11-000101\n10,350 sq. m.\nPSD-11-000102\n3,575 sq. m."));
        assertFalse(surveys.contains("PSD-11-000201"));
    }

    @Test
    public void aSurveyListsItsLotsUnderItsNumber() {
        String lots = lots();
        assertEquals("PSD-11-000101", ((LotFragment) shown(activity)).survey_number.getText().toString());
        assertTrue(lots.contains("LOT-101\nLOT-102\nLOT-103"));
        assertFalse(lots.contains("LOT-104"));
    }

    @Test
    public void aLotShowsItsLinesAndBearingsThenItsTitleAndArea() {
        lots();
        press(activity, "LOT-101");
        String details = loaded(LineAndBearingsFragment.class, "3,500 sq. m.");
        assertTrue(details.contains("TCT No. T-10400"));
        // Each line shows its points, a bearing with a trailing space after "min", and a distance
        // with two decimals.
        assertTrue(details.contains("1-2\n44 deg 30 min \n70.00\n2-3\n45 deg 30 min \n50.00"));
    }

    @Test
    public void listsRecreatedByTheSystemKeepTheRecordsTheyWereOpenedFor() {
        lots();
        press(activity, "LOT-101");
        loaded(LineAndBearingsFragment.class, "3,500 sq. m.");
        // the screen turns: the app starts over with the splash and the map, and back returns to the lists
        activity = TestSupport.controller.recreate().get();
        idleFor(3000);
        waitFor(() -> shown(activity) instanceof MapFragment);
        activity.onBackPressed();
        assertTrue(loaded(LotFragment.class, "LOT-101").contains("PSD-11-000101"));
        activity.onBackPressed();
        loaded(SurveyFragment.class, "PSD-11-000101");
        activity.onBackPressed();
        loaded(TownFragment.class, "Poblacion");
    }

    /**
     * Runs the steps with a server in the backend's place that answers the paths it is given, and
     * others with 404, once the gate opens.
     */
    private static void withBackendAnswering(Map<String, String> replies, CountDownLatch gate, Runnable steps) throws Exception {
        // Stops the usual server so that its port is free for this one.
        TestSupport.backend.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", TestSupport.backendPort), 0);
        server.createContext("/", exchange -> {
            // Each request blocks here until the gate opens, so a latch of 1 keeps a reply back
            // until the steps are done.
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            String reply = replies.get(exchange.getRequestURI().getPath());
            // An unknown path gets 404 with -1, that is, no body. For a known path the length of
            // the string is the byte count, which holds because the reply is sent as US-ASCII.
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length());
            exchange.getResponseBody().write(reply == null ? new byte[0] : reply.getBytes(StandardCharsets.US_ASCII));
            exchange.close();
        });
        server.start();
        try {
            steps.run();
        } finally {
            // The gate is opened before stopping, so a handler that is still waiting can finish.
            // stop(0) does not wait, and a new BackendServer then takes the port back.
            gate.countDown();
            server.stop(0);
            TestSupport.backend = new BackendServer(TestSupport.backendPort);
        }
    }

    private void eachListSaysDataIsEmpty() {
        // Each fragment is new and replaces the current one, and must show "Data is empty!" in a
        // new toast, with its loading dialog closed. The class name labels any failure.
        for (Fragment screen : new Fragment[] {new CityFragment(), new TownFragment(), new SurveyFragment(), new LotFragment(), new LineAndBearingsFragment()}) {
            int toasts = ShadowToast.shownToastCount();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, screen).commit();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertEquals(screen.getClass().getSimpleName(), "Data is empty!", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.getClass().getSimpleName(), loading.isShowing());
        }
    }

    @Test
    public void everyListSaysDataIsEmptyWhenTheBackendIsDownOrAnswersAnError() throws Exception {
        // lotNo is set because LineAndBearingsFragment needs a lot to load. The lists run twice:
        // once against a server that answers every path with 404, and once with nothing listening.
        LineAndBearingsFragment.lotNo = "LOT-101";
        withBackendAnswering(Map.of(), new CountDownLatch(0), this::eachListSaysDataIsEmpty);
        TestSupport.backend.stop();
        try {
            eachListSaysDataIsEmpty();
        } finally {
            TestSupport.backend = new BackendServer(TestSupport.backendPort);
        }
    }

    @Test
    public void lotDetailsShowTheFailedTitleOrAreaRequestAndCloseTheirDialog() throws Exception {
        // In the first reply set only the lot lines answer, and in the second the title and area
        // also answer. In both cases a remaining request fails, and its status text "HTTP 404 Not
        // Found" is shown as the toast.
        LineAndBearingsFragment.lotNo = "LOT-101";
        for (Map<String, String> replies : List.of(Map.of("/get_lot_lines.php", "[]"),
                Map.of("/get_lot_lines.php", "[]", "/get_title_and_area.php", "{\"id\":1}"))) {
            withBackendAnswering(replies, new CountDownLatch(0), () -> {
                int toasts = ShadowToast.shownToastCount();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new LineAndBearingsFragment()).commit();
                waitFor(() -> ShadowToast.shownToastCount() > toasts);
                assertEquals("HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            });
        }
    }

    @Test
    public void aListLeftBeforeItsDataArrivesTakesItsRequestAndDialogAlong() throws Exception {
        // The latch of 1 holds the city request for the whole body. After the user types, goes
        // back and the loading dialog closes, the released reply must add no toast.
        withBackendAnswering(Map.of("/list_city.php", "[]"), new CountDownLatch(1), () -> {
            map.bmb.performClick();
            press(activity, "Land list");
            waitFor(() -> shown(activity) instanceof CityFragment);
            Dialog loading = ShadowDialog.getLatestDialog();
            TestSupport.type(((CityFragment) shown(activity)).floatingSearchView, "dav", false);
            int toasts = ShadowToast.shownToastCount();
            activity.onBackPressed();
            idleFor(100);
            assertTrue(shown(activity) instanceof MapFragment);
            assertFalse(loading.isShowing());
            try {
                // the dropped request's callback comes from the network thread
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idleFor(100);
            assertEquals(toasts, ShadowToast.shownToastCount());
        });
    }
}
