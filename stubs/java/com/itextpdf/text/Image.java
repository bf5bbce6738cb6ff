// Stand-in for iText's Image: a copy of the OpenPDF Image read from a URL, as an iText Element
// (scalePercent, setAlignment and the alignment constants are OpenPDF's).
package com.itextpdf.text;

import java.io.IOException;
import java.net.URL;

public class Image extends com.lowagie.text.Image implements Element {
    private Image(com.lowagie.text.Image image) {
        super(image);
    }

    public static Image getInstance(URL url) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(url));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
