// Working replacement for BoomMenu (not served): the place of the boom buttons when the menu opens.
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum { HAM_3, HAM_4, HAM_5 }
