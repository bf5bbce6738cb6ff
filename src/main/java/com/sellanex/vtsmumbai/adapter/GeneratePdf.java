/*
 * Builds a fee receipt PDF with iText and writes it to a given directory. makePdf opens a Document
 * on a file stream and then adds blocks in this order: a logo loaded from a URL, metadata, the
 * school title, a two-column student and receipt table, and a payment table. It then closes the
 * document. The static helpers each add one block and share the class-level fonts, so they only
 * work between document.open() and document.close(). All table text is fixed in the code.
 */
package com.sellanex.vtsmumbai.adapter;

import android.app.Activity;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class GeneratePdf extends Activity{

    /**
     * The fonts are static and shared by the static helpers. headingFont is used for the school
     * name, subFont for the address and subHeadingFont for the payment heading.
     */
    private static Font headingFont = new Font(Font.FontFamily.TIMES_ROMAN, 30, Font.BOLD);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 15,
            Font.BOLD, BaseColor.LIGHT_GRAY);
    private static Font subHeadingFont = new Font(Font.FontFamily.TIMES_ROMAN,
            15, Font.BOLD, BaseColor.RED);

    /**
     * These values are passed into addTitleDetails. pdfName becomes the output file name without
     * the ".pdf" extension.
     */
    String school_name = "Sample Academy";
    String school_address = "12 Sample Road, Sample City";
    String pdfName = "AB12345";


    /**
     * Writes "<path>/AB12345.pdf"; the name is fixed, so each call overwrites the previous file.
     * Every failure is only printed; the stream is still closed and the partial file is removed.
     */
    public void makePdf(File path) {


        Log.d("test", "pdf generation start" + path);
        Document document = new Document();
        FileOutputStream fos = null;
        boolean completed = false;
        try {
            // Opening the stream creates the file, or truncates an existing one, before any
            // content is written.
            fos = new FileOutputStream(path + "/" + pdfName + ".pdf");
            // Binding the writer must come before open(), so that everything added afterwards is
            // written to fos.
            PdfWriter.getInstance(document, fos);
            document.open();



            /***For adding school logo***/
            String url = "https://cdn.example/logo/school_logo.jpg";
            // The logo is fetched over the network on the calling thread. If the fetch fails, an
            // IOException skips every later block and the catch below handles it.
            Image img = Image.getInstance(new URL(url));
            // A value of 120 scales the image to 120% of its natural size.
            img.scalePercent(120);
            img.setAlignment(Image.ALIGN_CENTER);
            document.add(img);

            addMetaData(document);

            addTitleDetails(document, school_name, school_address);

            document.add(new Paragraph("\n"));

            /**** Student Details and receipt details****/
            addTables(document);

            document.add(new Paragraph("\n"));

            /***for payment***/
            modeOfPayment(document);

            // close() writes out the finished PDF. completed is set only after it returns, so a
            // failure in any earlier step leaves the flag false.
            document.close();
            completed = true;
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The delete is only tried when the stream was actually opened, which means the file
            // was created by this call.
            if (!completed && fos != null) {
                new File(path + "/" + pdfName + ".pdf").delete();
            }
        }


    }

    // Adds metadata (title, subject, keywords, author, creator) to the PDF
    public void addMetaData(Document document) {
        document.addTitle("School Name");
        document.addSubject("Fee Details");
        document.addKeywords("sample,Fee, Payment");
        document.addAuthor("Sample Academy High School");
        document.addCreator("Sample Academy");
    }

    /**
     * The name and address are centred paragraphs inside one wrapper paragraph, so they are added
     * to the document together.
     */
    public static void addTitleDetails(Document document, String school_name, String school_address)
            throws DocumentException {
        Paragraph headerContent = new Paragraph();

        Paragraph sch_name = new Paragraph(school_name, headingFont);
        sch_name.setAlignment(Element.ALIGN_CENTER);

        Paragraph sch_address = new Paragraph(school_address, subFont);
        sch_address.setAlignment(Element.ALIGN_CENTER);

        headerContent.add(sch_name);
        headerContent.add(sch_address);

        document.add(headerContent);
    }

    /**
     * The table has two columns, so four cells make two rows. The header row holds "Student
     * Details" and "Receipt Details", and the row below holds one multi-line cell under each
     * header.
     */
    public static void addTables(Document document) throws DocumentException {

        PdfPTable table = new PdfPTable(2);
        PdfPCell c1 = new PdfPCell(new Phrase("Student Details"));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);

        PdfPCell c11 = new PdfPCell(new Phrase("Receipt Details"));
        c11.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c11);

        String columnsdata = "Student Name : \t Test Student\n" +
                "Std : \t 9 A\n" +
                "Gr No : \t SEC:2146";

        table.addCell(columnsdata);

        columnsdata = "Receipt No : \t SECR-2017\n" +
                "Date : \t 19/04/2017\n" +
                "Term Name : \t MARCH,APRIL";
        table.addCell(columnsdata);

        document.add(table);

    }

    /**
     * Adds a centred red heading, then hands the column names to paymentData. The length of that
     * array sets the number of columns in the table.
     */
    public static void modeOfPayment(Document document) throws DocumentException {
        Paragraph paymentPara = new Paragraph("Mode of payment", subHeadingFont);
        paymentPara.setAlignment(Element.ALIGN_CENTER);
        document.add(paymentPara);


        String[] columnsdata = {"Mode", "Amount", "Cheque/dd No:", "Bank", "Date"};
        paymentData(document, columnsdata);


    }

    public static void paymentData(Document document, String[] columnsdata) throws DocumentException {
        document.add(new Paragraph("\n"));

        // The column count comes from columnsdata.length, and each header cell is centred.
        PdfPTable paymentTable = new PdfPTable(columnsdata.length);
        for (int i = 0; i < columnsdata.length; i++) {
            PdfPCell c1 = new PdfPCell(new Phrase(columnsdata[i]));
            c1.setHorizontalAlignment(Element.ALIGN_CENTER);
            paymentTable.addCell(c1);
        }

        /***dummy data***/

        String[] DumyData = {"Cash", "2000", "dd-456", "  -", "30/3/17", "Cheque", "3000", "ch-345", "Kotak", "19/4/17"};

        // The 10 values fill two full rows only while there are exactly five columns. For example,
        // "Cash", "2000", "dd-456", "  -", "30/3/17" make the first row and the cheque entry makes
        // the second.
        for (int i = 0; i < 10; i++) {
            paymentTable.addCell(DumyData[i]);
        }

        document.add(paymentTable);

    }


}
