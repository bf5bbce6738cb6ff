// Stand-in for iText's PdfPTable: OpenPDF's PdfPTable, as an iText Element.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Element;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable implements Element {
    public PdfPTable(int columns) {
        super(columns);
    }
}
