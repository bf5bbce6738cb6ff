// Stand-in for iText's Font: an OpenPDF Font made from iText's font family enum (BOLD and the other
// style constants are OpenPDF's).
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {
    public enum FontFamily {
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN);

        private final int code;

        FontFamily(int code) {
            this.code = code;
        }
    }

    public Font(FontFamily family, float size, int style) {
        super(family.code, size, style);
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        super(family.code, size, style, color);
    }
}
