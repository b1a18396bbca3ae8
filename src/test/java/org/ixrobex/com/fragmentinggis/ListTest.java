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

import gisbackend.BackendServer;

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
        TestSupport.backendStandIn();
        map = TestSupport.startMap();
        activity = map.getActivity();
    }

    /** Waits for the screen to show the fragment with its list loaded, and returns its text. */
    private String loaded(Class<? extends Fragment> screen, String row) {
        waitFor(() -> screen.isInstance(shown(activity)) && allText(shown(activity).getView()).contains(row));
        idleFor(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return allText(shown(activity).getView());
    }

    private String cities() {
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
        assertTrue(cities().contains("Davao City\nTagum City\nDigos City"));
        CityFragment cities = (CityFragment) shown(activity);
        TestSupport.type(cities.floatingSearchView, "TAG", false);
        assertEquals(1, cities.cityAdapter.getItemCount());
        TestSupport.type(cities.floatingSearchView, "", false);
        assertEquals(3, cities.cityAdapter.getItemCount());
    }

    @Test
    public void aCityListsItsOwnBarangays() {
        String barangays = barangays();
        assertEquals(1, ((TownFragment) shown(activity)).city_id);
        assertTrue(barangays.contains("Poblacion\nBuhangin\nTalomo"));
        assertFalse(barangays.contains("Apokon"));
    }

    @Test
    public void aBarangayListsItsSurveysWithTheirArea() {
        String surveys = surveys();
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
        assertTrue(details.contains("1-2\n44 deg 30 min \n70.00\n2-3\n45 deg 30 min \n50.00"));
    }

    @Test
    public void everyListSaysDataIsEmptyWhenTheBackendIsDown() throws Exception {
        TestSupport.backend.stop();
        LineAndBearingsFragment.lotNo = "LOT-101";
        try {
            for (Fragment screen : new Fragment[] {new CityFragment(), new TownFragment(), new SurveyFragment(), new LotFragment(), new LineAndBearingsFragment()}) {
                int toasts = ShadowToast.shownToastCount();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, screen).commit();
                waitFor(() -> ShadowToast.shownToastCount() > toasts);
                Dialog loading = ShadowDialog.getLatestDialog();
                assertEquals(screen.getClass().getSimpleName(), "Data is empty!", ShadowToast.getTextOfLatestToast());
                assertFalse(screen.getClass().getSimpleName(), loading.isShowing());
            }
        } finally {
            TestSupport.backend = new BackendServer(TestSupport.backendPort);
        }
    }
}
