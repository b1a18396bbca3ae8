package org.ixrobex.com.fragmentinggis;

public class Constants {

    /**
     * Base address for every Retrofit client built in these fragments. The system property
     * gis.backend.url points it elsewhere, such as at the backend stand-in on this machine.
     */
    static final String BASE_URL = System.getProperty("gis.backend.url", "https://www.gis-backend.example");
    static final double DavaoLat = 7.066509;
    static final double DavaoLon = 125.601988;

}
