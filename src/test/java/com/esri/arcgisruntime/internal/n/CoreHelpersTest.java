/*
 * Checks, with the default locale set to US English and the time zone to UTC, how the
 * CorePlatformHelpersProvider that z gives formats numbers, dates and times. A second test checks
 * that every edit to a u list built over a CoreVector shows up in that vector, as read back
 * through values.
 */
package com.esri.arcgisruntime.internal.n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.esri.arcgisruntime.internal.jni.CorePlatformHelpersProvider;
import com.esri.arcgisruntime.internal.jni.CoreVector;
import com.esri.arcgisruntime.internal.jni.av;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CoreHelpersTest {

    private Locale locale;
    private TimeZone timeZone;

    @Before
    public void englishInUtc() {
        // The defaults are saved before they are replaced, and restore puts them back, so later
        // tests in the same JVM see the machine's own settings.
        locale = Locale.getDefault();
        timeZone = TimeZone.getDefault();
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void numbersDatesAndTimesAreFormattedForTheCore() {
        CorePlatformHelpersProvider core = new z().a();
        // A half rounds up here: 2.5 gives 3 and 0.125 gives 0.13, where rounding to even would
        // give 2 and 0.12.
        assertEquals("3", core.formatNumber(2.5, (short) 0));
        assertEquals("3.00", core.formatNumber(3, (short) 2));
        assertEquals("0.13", core.formatNumber(0.125, (short) 2));

        long millis = 1577934245000L; // 2020-01-02 03:04:05 UTC
        assertEquals("1/2/20", core.formatDate(millis, true));
        assertEquals("January 2, 2020", core.formatDate(millis, false));
        // \W+ accepts any non-word separator before AM, whether a plain space or a narrow no-break
        // space.
        assertTrue(core.formatTime(millis, true).matches("3:04\\W+AM"));
        assertTrue(core.formatTime(millis, false).startsWith("3:04:05"));
    }

    /**
     * Reads the vector's elements back through h.a, so the asserts compare the vector's own
     * content and not the list's.
     */
    private static List<Object> values(CoreVector vector) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < vector.b(); i++) {
            values.add(h.a(vector.b(i)));
        }
        return values;
    }

    @Test
    public void listStaysInStepWithItsCoreVector() {
        // The list refuses a null vector with InvalidParameterException.
        assertThrows(InvalidParameterException.class, () -> new u<String>(null));
        CoreVector vector = new CoreVector(av.STRING);
        vector.a(h.a("a", av.STRING));
        vector.a(h.a("b", av.STRING));
        u<String> list = new u<>(vector);
        assertEquals(Arrays.asList("a", "b"), list);

        assertTrue(list.add("c"));
        list.add(0, "first");
        list.add(list.size(), "last");
        assertEquals("a", list.set(1, "A"));
        // Inserts at 0 and at size(), and the set at 1, all land in the vector in list order.
        assertEquals(Arrays.asList("first", "A", "b", "c", "last"), values(vector));
        assertThrows(IndexOutOfBoundsException.class, () -> list.set(5, "x"));

        assertEquals("first", list.remove(0));
        CoreVector otherVector = new CoreVector(av.STRING);
        otherVector.a(h.a("x", av.STRING));
        // Adding another list copies its element "x" across from a different vector.
        assertTrue(list.addAll(new u<String>(otherVector)));
        assertTrue(list.addAll(Arrays.asList("y", "z")));
        assertEquals(Arrays.asList("A", "b", "c", "last", "x", "y", "z"), list);
        assertEquals(list, values(vector));
        assertEquals(7, list.size());

        list.clear();
        assertEquals(0, list.size());
        assertFalse(list.iterator().hasNext());
        // Clearing the list empties the vector too.
        assertEquals(0, vector.b());
    }
}
