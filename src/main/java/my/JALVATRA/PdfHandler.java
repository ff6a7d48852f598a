/*
 * Renders one pin configuration as a PDF report, and opens PDFs with the desktop's default viewer.
 * makePDF reads its data directly from the Swing controls: each PinLogicPanel with its
 * PinModePanel and PIDLogicPanels, and the AIMSettings misc checkboxes. It must therefore be
 * called while those panels hold the values to report. It sets the page header and footer, opens
 * the document, then adds a title, the nine-column output table, the six-column other-settings
 * table and a contact note, in that order. openHelpPDF works on its own and only launches a help
 * file found in the working directory.
 */
package my.JALVATRA;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.GrayColor;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class PdfHandler {
    static String[] letters = {"A", "B", "C", "D", "E", "F"};

    /**
     * Regular 8 pt text for table cells and for the spacer lines between blocks.
     */
    private static Font myFont = new Font(Font.HELVETICA, 8, Font.NORMAL);
    /**
     * Gray 12 pt text, used for the two outer header cells.
     */
    private static Font myFont2 = new Font(Font.HELVETICA, 12, Font.NORMAL, Color.GRAY);
    /**
     * Used only for the company, phone and notes block at the end of the report.
     */
    private static Font myFont3 = new Font(Font.HELVETICA, 11, Font.NORMAL);
    /**
     * Bold 8 pt text for column headings and the pin-name cells.
     */
    private static Font myBoldFont = new Font(Font.HELVETICA, 8, Font.BOLD);
    private static Font myBoldFont2 = new Font(Font.HELVETICA, 8, Font.BOLD);

    /**
     * Builds the configuration summary as a landscape Letter PDF next to the .ims file and then
     * tries to open it. An exception inside the try block is printed and shown in a dialog; the
     * finally block still closes the document and its file, and attempts to open the file.
     */
    public static void makePDF(PinLogicPanel[] pins, String vehStr, String cfgname, String filename, AIMSettings aim, String companyName, String phoneNumber, String additionalNotes) {
        // Reused for every cell's text. Each branch below assigns it before appending, so no text
        // carries over from one cell to the next.
        String temp = "";
        int modeIndex = 0;

        GrayColor myColor = new GrayColor(208); // gray level on a 0-255 scale
        // rotate() swaps the width and height of Letter, and each margin is 10 pt.
        Document document = new Document(PageSize.LETTER.rotate(),10,10,10,10);
        FileOutputStream pdfOut = null;
        try {
            // remove .IMS from the filename so only .PDF is added
            filename = filename.substring(0, filename.length() - 4);

            // Creates or truncates <name>.pdf. A filename shorter than four characters makes the
            // substring above throw, which ends in the catch block.
            pdfOut = new FileOutputStream(filename + ".pdf");
            // Binds a writer to the document, so anything added after open() is streamed into
            // pdfOut.
            PdfWriter.getInstance(document, pdfOut);

            // Total page count printed in the footer text. It is fixed at 1.
            int num_Pages = 1;

            // styling class declarations
            DateFormat df;
            Date dateobj;
            URL im_logo;
            Image img;
            Paragraph p1;
            PdfPCell p2;
            Paragraph p3;
            PdfPTable headerTable;
            Phrase head;
            HeaderFooter hf;

            // format date for header
            df = new SimpleDateFormat("MM/dd/yy");
            // Captured once, so every page header shows the date the report was generated.
            dateobj = new Date();

            // include header logo
            im_logo = ClassLoader.getSystemClassLoader().getResource("my/JALVATRA/logo.png");
            // The logo is read as a classpath resource through the system class loader, so it has
            // to be packaged with the classes. Scaling it to 25 percent sets its printed size.
            img = Image.getInstance(im_logo);
            img.scalePercent(25);

            // setup header table
            // header 1: phone number
            p1 = new Paragraph("TECHNICAL ASSISTANCE\nPHONE: 555 010 0100", myFont2);

            // header 2: logo
            p2 = new PdfPCell() {{ setBorder(Rectangle.NO_BORDER); }};
            // The chunk offsets place the image 75 pt horizontally and -5 pt vertically inside the
            // borderless middle cell.
            p2.addElement(new Chunk(img, 75f, -5f));

            // header 3: file name and date
            p3 = new Paragraph(cfgname + ".ims\n" + df.format(dateobj), myFont2);
            p3.setAlignment(Element.ALIGN_BOTTOM);

            // create table and add components as cells
            headerTable = new PdfPTable(3);
            // Left cell: the assistance text, bottom-aligned so it lines up with the file name in
            // the right cell.
            headerTable.addCell(new PdfPCell(p1) {{
                setBorder(Rectangle.NO_BORDER);
                setHorizontalAlignment(Element.ALIGN_LEFT);
                setVerticalAlignment(Element.ALIGN_BOTTOM);
            }});
            headerTable.addCell(p2);
            // Right cell: "<cfgname>.ims" with the date below it, right-aligned.
            headerTable.addCell(new PdfPCell(p3) {{
                setBorder(Rectangle.NO_BORDER);
                setHorizontalAlignment(Element.ALIGN_RIGHT);
                setVerticalAlignment(Element.ALIGN_BOTTOM);
            }});

            headerTable.setWidthPercentage(100);
            head = new Phrase();
            head.add(headerTable);
            // The table is wrapped in a Phrase because HeaderFooter takes phrases. The second
            // argument is HeaderFooter's numbered flag.
            hf = new HeaderFooter(head, true);
            hf.setBottom(200);
            hf.setAlignment(Element.ALIGN_CENTER);
            document.setHeader(hf);

            // With a before and an after phrase, HeaderFooter prints the page number between them.
            // The footer therefore reads "<page> of 1", followed by the utility name and the gui's
            // MajorVersion.MinorVersion.
            HeaderFooter ftr = new HeaderFooter(new Phrase(""), new Phrase(" of " + num_Pages + "\nAcme Upfitter Interface Module Plus Programming Utility v" + UIMP_Programming_Utility.gui.MajorVersion + "." + UIMP_Programming_Utility.gui.MinorVersion));
            ftr.setAlignment(Element.ALIGN_CENTER);
            ftr.setPageNumber(1);
            document.setFooter(ftr);

            // The header and footer are set before open() so they already apply to the first page.
            // Content can only be added after open().
            document.open();
            document.setPageCount(1);

            Paragraph top = new Paragraph("UIMP Configuration Summary" + "\n", new Font(Font.HELVETICA, 18, Font.BOLD));
            top.setAlignment(Element.ALIGN_CENTER);
            document.add(top);
            Paragraph title = new Paragraph("Configuration: " + cfgname + "\nVehicle: " + vehStr, new Font(Font.HELVETICA, 12, Font.BOLD));
            title.setAlignment(Element.ALIGN_CENTER);
            document.add(title);
            // An 8 pt newline paragraph acts as a small vertical gap. The same spacer follows the
            // output table.
            document.add(new Paragraph("\n", myFont));

            // output data table
            PdfPTable outputTable = new PdfPTable(9); // a table with 9 columns
            // 95 percent of the usable width, the same as the other-settings and note tables.
            outputTable.setWidthPercentage(95);

            // Spanning header title
            PdfPCell outputTitle = new PdfPCell(new Paragraph("UIMP Output Configuration", new Font(Font.HELVETICA, 12, Font.BOLD)));
            outputTitle.setHorizontalAlignment(Element.ALIGN_CENTER); //align center
            // Spanning all nine columns makes the title a row by itself, so the headings start on
            // a fresh row.
            outputTitle.setColspan(9);
            outputTable.addCell(outputTitle);

            PdfPCell[] HeaderName = new PdfPCell[9];

            // Pin Number header cell
            HeaderName[0] = new PdfPCell(new Paragraph("Pin Number", myBoldFont));
            outputTable.addCell(HeaderName[0]);

            // Mode & Conditions header cell
            HeaderName[1] = new PdfPCell(new Paragraph("Mode", myBoldFont));
            // Only the Mode heading gets the light gray background.
            HeaderName[1].setBackgroundColor(myColor);
            outputTable.addCell(HeaderName[1]);

            // Timers column header
            HeaderName[2] = new PdfPCell(new Paragraph("Timers", myBoldFont));
            outputTable.addCell(HeaderName[2]);

            // Logic column headers
            HeaderName[3] = new PdfPCell(new Paragraph("Logic A", myBoldFont));
            outputTable.addCell(HeaderName[3]);
            HeaderName[4] = new PdfPCell(new Paragraph("Logic B", myBoldFont));
            outputTable.addCell(HeaderName[4]);
            HeaderName[5] = new PdfPCell(new Paragraph("Logic C", myBoldFont));
            outputTable.addCell(HeaderName[5]);
            HeaderName[6] = new PdfPCell(new Paragraph("Logic D", myBoldFont));
            outputTable.addCell(HeaderName[6]);
            HeaderName[7] = new PdfPCell(new Paragraph("Logic E", myBoldFont));
            outputTable.addCell(HeaderName[7]);
            HeaderName[8] = new PdfPCell(new Paragraph("Logic F", myBoldFont));
            outputTable.addCell(HeaderName[8]);

            // define a PdfPCell array to build a row
            PdfPCell[] RowConfig = new PdfPCell[9];

            // create pin table rows
            for (int pin_number = 0; pin_number < ModuleInformation.NUMBER_OF_OUTPUT_PINS; pin_number++) {
                // new row
                RowConfig = new PdfPCell[9];

                // add cells for current row
                for (int index = 0; index < 9; index++) {
                    // first cell holds the pin number
                    if (index == 0) {
                        // Each pass of the outer loop adds exactly nine cells, so each pin fills
                        // one table row. pins and PinTitles share the pin index and need at least
                        // NUMBER_OF_OUTPUT_PINS entries.
                        RowConfig[index] = new PdfPCell(new Paragraph(UIMP_Programming_Utility.PinTitles[pin_number], myBoldFont));
                    } else if (index == 1) { // second cell holds mode information
                        // Builds "<selected mode>, <panel title without 'Active '>" plus at most
                        // one suffix; a title "Active X" contributes "X". Battery hot is tested
                        // first, so it wins if both options are selected.
                        temp = pins[pin_number].pinMode.PinModeBox.getSelectedItem().toString();
                        temp += ", ";
                        temp += PinModePanel.PANEL_TITLE[pin_number].replace("Active ", "");
                        if (pins[pin_number].pinMode.VBatMode.isSelected()) {
                            temp += ", Battery Hot";
                        } else if (pins[pin_number].pinMode.KeyOffMode.isSelected()) {
                            temp += ", Key Off";
                        }

                        RowConfig[index] = new PdfPCell(new Paragraph(temp, myFont));
                    } else if (index == 2) { // third cell holds timer information
                        // The layout follows the mode's position in PinModeBox. Index 0 or 1 gives
                        // On Delay and Off Delay; 2 gives only On Time; 3 and 6 add Delay Time; 4,
                        // 5 and anything above 6 add Off Time. For example, index 5 yields "On
                        // Time: <t1>s, Off Time: <t2>s", and no selection (-1) takes the delay
                        // branch.
                        modeIndex = pins[pin_number].pinMode.PinModeBox.getSelectedIndex();
                        if (modeIndex > 1) { // active modes can have up to three timers: on, off, delay
                            temp = "On Time: ";
                            // getTimerPrintValues(true) supplies the first timer and false the
                            // second, and each is printed with an "s" suffix.
                            temp += pins[pin_number].pinMode.getTimerPrintValues(true) + "s";
                            if (modeIndex == 3 || modeIndex == 6) {
                                temp += ", Delay Time: ";
                                temp += pins[pin_number].pinMode.getTimerPrintValues(false) + "s";
                            } else if (modeIndex > 3) {
                                temp += ", Off Time: ";
                                temp += pins[pin_number].pinMode.getTimerPrintValues(false) + "s";
                            }

                        } else if (modeIndex < 2) { // delay modes have on and off delay
                            temp = "On Delay: ";
                            temp += pins[pin_number].pinMode.getTimerPrintValues(true) + "s";
                            temp += ", Off Delay: ";
                            temp += pins[pin_number].pinMode.getTimerPrintValues(false) + "s";
                        }

                        RowConfig[index] = new PdfPCell(new Paragraph(temp, myFont));
                    } else if (index > 2) { // remaining cells hold logic A - F information
                        // logic edit input field
                        temp = pins[pin_number].Logic[index - PinLogicPanel.SIZE_PER_LOGIC].jComboPID.getSelectedItem().toString() + " ";

                        // parse input to handle PIDs without logic
                        // Column index minus SIZE_PER_LOGIC selects the logic panel, so column 3
                        // maps to Logic[0] (A) and column 8 to Logic[5] (F). This works only while
                        // SIZE_PER_LOGIC equals the three leading columns.
                        int idx = PIDLogicPanel.comboBoxStrToPIDIdx(pins[pin_number].Logic[index - PinLogicPanel.SIZE_PER_LOGIC].jComboPID.getItemAt(pins[pin_number].Logic[index - PinLogicPanel.SIZE_PER_LOGIC].jComboPID.getSelectedIndex()).toString());

                        // The classes are compared exactly. NonePID, PinPID and LowCurrentPID
                        // cells print only the PID name, while any other PID gets "<pid> <mode>
                        // <value>". A subclass of those three is not excluded.
                        if (PIDLogicPanel.PidFromIdx(idx).getClass() != NonePID.class &&
                            PIDLogicPanel.PidFromIdx(idx).getClass() != PinPID.class &&
                            PIDLogicPanel.PidFromIdx(idx).getClass() != LowCurrentPID.class) {
                                // logic mode input field contents
                                temp += pins[pin_number].Logic[index - PinLogicPanel.SIZE_PER_LOGIC].jComboMode.getSelectedItem().toString() + " ";

                                // logic value input field contents
                                if (pins[pin_number].Logic[index - PinLogicPanel.SIZE_PER_LOGIC].jComboValue.getClass() == JTextField.class) {
                                    // Only a value control whose class is exactly JTextField
                                    // prints its typed text. Any other control is cast to
                                    // JComboBox and its selected item is printed.
                                    temp += ((JTextField) pins[pin_number].Logic[index - PinLogicPanel.SIZE_PER_LOGIC].jComboValue).getText();
                                } else { // jComboValue is JComboBox
                                    temp += ((JComboBox) pins[pin_number].Logic[index - PinLogicPanel.SIZE_PER_LOGIC].jComboValue).getSelectedItem().toString();
                                }
                        }

                        RowConfig[index] = new PdfPCell(new Paragraph(temp, myFont));
                    }

                    // add current cell to current row
                    outputTable.addCell(RowConfig[index]);
                }
            }

            // add logic card
            outputTable.addCell(new PdfPCell(new Paragraph("(Logic A OR Logic B) AND (Logic C OR Logic D) AND (Logic E OR Logic F)", myBoldFont)) {{
                // A closing row across all nine columns states how Logic A to F combine, the same
                // rule shown on each PinLogicPanel.
                setHorizontalAlignment(Element.ALIGN_CENTER);
                setColspan(9);
            }});

            document.add(outputTable);
            document.add(new Paragraph("\n", myFont));

            // A title row, then a heading row and a status row of six cells each.
            PdfPTable MiscTable = new PdfPTable(6);
            MiscTable.setWidthPercentage(95);

            PdfPCell miscTableTitle = new PdfPCell(new Paragraph("Other Settings", new Font(Font.HELVETICA, 12, Font.BOLD)));
            miscTableTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
            miscTableTitle.setColspan(9);
            MiscTable.addCell(miscTableTitle);

            // other setting header cells
            PdfPCell[] miscHeaderName1 = new PdfPCell[6];
            miscHeaderName1[0] = new PdfPCell(new Paragraph("J1939 Speed", myBoldFont));
            miscHeaderName1[1] = new PdfPCell(new Paragraph("Idle-Lock", myBoldFont));
            miscHeaderName1[2] = new PdfPCell(new Paragraph("Radio Mute", myBoldFont));
            miscHeaderName1[3] = new PdfPCell(new Paragraph("Horn Mute", myBoldFont));
            miscHeaderName1[4] = new PdfPCell(new Paragraph("Panic Mute", myBoldFont));
            miscHeaderName1[5] = new PdfPCell(new Paragraph("Active Data", myBoldFont));
            for (int i = 0; i < 6; i++) {
                miscHeaderName1[i].setHorizontalAlignment(Element.ALIGN_CENTER);
                MiscTable.addCell(miscHeaderName1[i]);
            }

            // other setting input field cells
            PdfPCell[] miscStatus1 = new PdfPCell[6];
            // The J1939 speed prints the selected item's text, and each checkbox below prints
            // Enabled or Disabled.
            miscStatus1[0] = new PdfPCell(new Paragraph(aim.miscSettings.J1939SpeedBox.getSelectedItem().toString(), myFont));
            miscStatus1[1] = new PdfPCell(new Paragraph((aim.miscSettings.IdleLockBox.isSelected() ? "Enabled" : "Disabled"), myFont));
            miscStatus1[2] = new PdfPCell(new Paragraph((aim.miscSettings.RadioMuteBox.isSelected() ? "Enabled" : "Disabled"), myFont));
            miscStatus1[3] = new PdfPCell(new Paragraph((aim.miscSettings.HornMuteBox.isSelected() ? "Enabled" : "Disabled"), myFont));
            miscStatus1[4] = new PdfPCell(new Paragraph((aim.miscSettings.PanicMuteBox.isSelected() ? "Enabled" : "Disabled"), myFont));
            miscStatus1[5] = new PdfPCell(new Paragraph((aim.miscSettings.ActivePidBox.isSelected() ? "Enabled" : "Disabled"), myFont));
            for (int i = 0; i < 6; i++) miscStatus1[i].setHorizontalAlignment(Element.ALIGN_CENTER);
            for (int i = 0; i < 6; i++) MiscTable.addCell(miscStatus1[i]);
            document.add(MiscTable);

            // add meta data table for company, contact, and notes
            PdfPTable endNote = new PdfPTable(1);
            endNote.setWidthPercentage(95);
            // One borderless cell lists the company, phone and notes arguments on separate lines,
            // exactly as passed in.
            PdfPCell endNote1 = new PdfPCell(new Paragraph("Company Name: " + companyName + "\nPhone Number: " + phoneNumber + "\nNotes: " + additionalNotes, myFont3));
            endNote1.setColspan(1);
            endNote1.setBorder(Rectangle.NO_BORDER);
            endNote.addCell(endNote1);
            document.add(endNote);

            document.close();
        } catch (Exception e) {
            // Any failure while building, such as an unwritable output file, is printed and shown
            // in a warning dialog rather than thrown to the caller.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error creating the PDF summary: " + e, "Error", JOptionPane.WARNING_MESSAGE);
        } finally {
            // Runs after both success and failure, so the stream is released on every path. An
            // IOException from closing it is ignored.
            document.close();
            // The writer closes the file only once the document was opened.
            try {
                if (pdfOut != null) pdfOut.close();
            } catch (IOException ex) {
            }
            // attempt to automatically open PDF
            if (Desktop.isDesktopSupported()) {
                try {
                    File myFile = new File(filename + ".pdf");
                    // The viewer is launched on the success and failure paths alike, using the
                    // stripped name plus .pdf.
                    Desktop.getDesktop().open(myFile);
                } catch (IOException ex) {
                    // no application registered for PDFs
                }
            }
        }
    }

    /**
     * Returns true only when the desktop API is supported, the help file exists, and opening it
     * raised no IOException. Every other case returns false.
     */
    public static boolean openHelpPDF() {
        boolean ret = false;
        if (Desktop.isDesktopSupported()) {
            try {
                // A relative path, resolved against the process working directory.
                File myFile = new File("UIMP Programming Utility Help.pdf");
                if (myFile.exists()) {
                    Desktop.getDesktop().open(myFile);
                    ret = true;
                } else {
                    ret = false;
                }
            } catch (IOException ex) {
                // no application registered for PDFs
                ret = false;
            }
        }

        return ret;
    }
}
