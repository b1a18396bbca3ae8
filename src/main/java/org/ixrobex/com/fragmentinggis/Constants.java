package org.ixrobex.com.fragmentinggis;

public class Constants {

    /**
     * Base address for every Retrofit client built in these fragments.
     */
    static final String BASE_URL ="https://www.gis-backend.example";
    static final double DavaoLat = 7.066509;
    static final double DavaoLon = 125.601988;

}
