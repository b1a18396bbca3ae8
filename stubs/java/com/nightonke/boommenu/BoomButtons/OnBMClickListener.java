// Working replacement for BoomMenu (not served).
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {
    /** @param index the position of the tapped button in the menu */
    void onBoomButtonClick(int index);
}
