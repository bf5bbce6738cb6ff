// Stand-in for iText's Element: what a Document takes. It is OpenPDF's Element (whose constants,
// e.g. ALIGN_CENTER, it carries); the iText stand-ins that can be added to a Document implement it.
package com.itextpdf.text;

public interface Element extends com.lowagie.text.Element {
}
