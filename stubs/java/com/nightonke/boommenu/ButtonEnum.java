// Working replacement for BoomMenu (com.nightonke.boommenu, not served by any reachable registry):
// the kind of boom buttons; Ham buttons are wide bars with an image, a text and a sub-text.
package com.nightonke.boommenu;

public enum ButtonEnum { Ham }
