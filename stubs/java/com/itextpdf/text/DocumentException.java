// Stand-in for iText's DocumentException, carrying the OpenPDF (com.lowagie.text) error that the
// iText stand-ins hand on. It extends OpenPDF's DocumentException, so unlike iText's it is unchecked
// (Image.getInstance hides OpenPDF's static method of the same signature, which allows no new
// checked exception); the stand-ins still declare it where iText does.
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {
    public DocumentException(Exception cause) {
        super(cause.getMessage());
        initCause(cause);
    }
}
