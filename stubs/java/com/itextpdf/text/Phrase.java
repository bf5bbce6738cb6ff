// Stand-in for iText's Phrase: OpenPDF's Phrase, as an iText Element.
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase implements Element {
    public Phrase(String text) {
        super(text);
    }
}
