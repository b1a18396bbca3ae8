// Working replacement for BoomMenu (not served): how many pieces the menu button shows on its face.
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    HAM_3(3), HAM_4(4), HAM_5(5);

    private final int pieceNumber;

    PiecePlaceEnum(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public int pieceNumber() {
        return pieceNumber;
    }
}
