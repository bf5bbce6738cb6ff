// Stand-in for iText's Document: OpenPDF's Document, whose add of an iText Element throws iText's
// DocumentException in place of OpenPDF's.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
    public boolean add(Element element) throws DocumentException {
        try {
            return super.add(element);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
