// Stand-in for the ArcGIS Runtime SDK's map core (its Java side, not served): keeps the callbacks
// through which the platform formats numbers, dates and times, and calls them, standing in for
// the core, when text is needed.
package com.esri.arcgisruntime.internal.jni;

public class CorePlatformHelpersProvider {

    private x numberCallback;
    private w dateCallback;
    private y timeCallback;

    public void a(x callback) {
        numberCallback = callback;
    }

    public void a(w callback) {
        dateCallback = callback;
    }

    public void a(y callback) {
        timeCallback = callback;
    }

    public String formatNumber(double number, short digitCount) {
        CoreElementReference result = new CoreElementReference();
        numberCallback.a(number, digitCount, result);
        return text(result);
    }

    public String formatDate(long millis, boolean shortFormat) {
        CoreElementReference result = new CoreElementReference();
        dateCallback.a(new CoreDateTime(millis), shortFormat, result);
        return text(result);
    }

    public String formatTime(long millis, boolean shortFormat) {
        CoreElementReference result = new CoreElementReference();
        timeCallback.a(new CoreDateTime(millis), shortFormat, result);
        return text(result);
    }

    private static String text(CoreElementReference result) {
        return result.getElement() == null ? null : (String) result.getElement().getValue();
    }
}
