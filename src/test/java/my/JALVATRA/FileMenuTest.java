/*
 * Clicks the File and Help menu items of the main window on the event thread and checks the
 * results on disk and on screen. Most tests first build the vehicle tabs with start, then queue
 * the dialog replies through Dialogs.answer before clicking. Afterwards they check Dialogs.seen or
 * Dialogs.count for what the program showed. Saving is checked byte by byte in the .ims file,
 * loading by reading the widgets back, and the summary by the HTML file and the printed pages.
 */
package my.JALVATRA;

import static my.JALVATRA.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The File and Help menus: save, load and summarise configurations.
 */
class FileMenuTest
{
    /**
     * Output 1: Coolant Temperature greater than 90 or Drive, and Engine Speed; output 2 a delayed
     * timer; output 3 flashing; output 4 a time hold; output 5 low current; output 6 Fuel Level,
     * which needs Active Data; J1939 at 500 kbps.
     */
    static void configure()
    {
        start(V6);
        onEdt(() ->
        {
            // Active Data is switched on before Fuel Level is chosen for output 6, because that
            // item needs it. J1939 index 1 is the 500 kbps choice.
            gui.AIMPage.miscSettings.ActivePidBox.doClick();
            gui.AIMPage.miscSettings.J1939SpeedBox.setSelectedIndex(1);
        });
        choose(logic(6, 'A'), "Fuel Level");
        choose(logic(5, 'A'), "Low Current Mode");
        choose(logic(1, 'C'), "Engine Speed");
        choose(logic(1, 'A'), "Coolant Temperature");
        onEdt(() ->
        {
            // Mode index 0 is Greater Than, which is what the mode box reads after loading; this
            // item's value is a text field, so 90 is typed.
            logic(1, 'A').jComboMode.setSelectedIndex(0);
            ((JTextField) logic(1, 'A').jComboValue).setText("90");
        });
        choose(logic(1, 'B'), "Gear Position");
        onEdt(() ->
        {
            ((JComboBox<?>) logic(1, 'B').jComboValue).setSelectedItem("Drive");
            // Time Delay keeps off time 5 and on time 300 as whole values, whereas output 3's
            // flashing times are stored in tenths.
            output(2).pinMode.PinModeBox.setSelectedIndex(PinModePanel.Time_Delay);
            output(2).pinMode.PinOffTime.setText("5");
            output(2).pinMode.PinOnTime.setText("300");
            output(2).pinMode.KeyOffMode.setSelected(true);
            output(3).pinMode.PinModeBox.setSelectedIndex(PinModePanel.FlashingMomentary);
            output(3).pinMode.PinOffTime.setText("2.5");
            output(3).pinMode.PinOnTime.setText("1.5");
            output(4).pinMode.PinModeBox.setSelectedIndex(PinModePanel.Time_Hold);
            output(4).pinMode.PinOnTime.setText("7");
            ((JTextField) logic(1, 'C').jComboValue).setText("3000");
            ((JTextField) logic(6, 'A').jComboValue).setText("25");
        });
    }

    @Test
    void saveWritesTheConfigurationAndItsPdf() throws Exception
    {
        configure();
        File saved = save("Beacon");
        byte[] data = Files.readAllBytes(saved.toPath());
        // The saved file is 300 bytes, and its last two bytes, 298 and 299, hold the settings.
        assertEquals(300, data.length);
        assertTrue(new ModuleInformation().checkFile(data));
        assertEquals("IMCF", new String(data, 0, 4, StandardCharsets.US_ASCII));
        // The name starts at byte 10, and byte 16, right after its six characters, is zero.
        assertEquals("Beacon", new String(data, 10, 6, StandardCharsets.US_ASCII));
        assertEquals(0, data[16]);
        // output 1 at byte 34: ignition, momentary, timers 0, then Coolant Temperature (3) greater
        // than (0) 90 + 40, Gear Position (6) equal to (2) Drive (3), Engine Speed (2) 3000 / 32
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 3, (byte) 130, 0, 6, 3, 2, 2, 93, 2, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE},
                Arrays.copyOfRange(data, 34, 52));
        // output 2: key-off, time delay, delay 5 and on time 300; output 3: flashing in tenths
        assertArrayEquals(new byte[] {1, 3, 0, 5, 1, 44}, Arrays.copyOfRange(data, 58, 64));
        // Output records start 24 bytes apart (34, 58, 82, 106, 130, 154). Output 2's on time of
        // 300 is stored as 1, 44, because 1 * 256 + 44 = 300. Output 3 at 82 holds mode 4, off
        // time 2.5 as 25 and on time 1.5 as 15.
        assertArrayEquals(new byte[] {0, 4, 0, 25, 0, 15}, Arrays.copyOfRange(data, 82, 88));
        // output 4: time hold keeps no off time; output 5: Low Current Mode (14) has no value or mode
        assertArrayEquals(new byte[] {0, 2, 0, 0, 0, 7}, Arrays.copyOfRange(data, 106, 112));
        // Byte 136 is offset 6 in output 5's record at 130, which holds logic A's item, just as
        // byte 40 does in output 1's record.
        assertArrayEquals(new byte[] {14, 0, (byte) 0xFF, (byte) 0xFE}, Arrays.copyOfRange(data, 136, 140));
        // output 6: Fuel Level (9) equal to 25 %; the settings: Active Data and 500 kbps
        assertArrayEquals(new byte[] {9, 25, 2}, Arrays.copyOfRange(data, 160, 163));
        assertArrayEquals(new byte[] {0, 0x21}, Arrays.copyOfRange(data, 298, 300));
        // The PDF is written beside the .ims with the extension swapped, and only its %PDF header
        // is checked.
        File pdf = new File(saved.getPath().replace(".ims", ".pdf"));
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, StandardCharsets.US_ASCII));

        // a save with a path given still writes where the user chose
        File chosen = file("Chosen.ims");
        File given = file("Given.ims");
        Dialogs.answer(Dialogs.file(chosen));
        // The chooser's answer wins over the path argument: the call returns 1, the bytes land in
        // Chosen.ims, and Given.ims is never created.
        assertEquals(1, (int) read(() -> gui.handler.saveFileWithPath(data, "Given", given.getPath())));
        assertArrayEquals(data, Files.readAllBytes(chosen.toPath()));
        assertFalse(given.exists());
    }

    @Test
    void saveRefusesInvalidConfigurationsBeforeTheName() throws Exception
    {
        start(V6);
        choose(logic(4, 'C'), "Vehicle Speed");
        // With no replies queued, every dialog is closed, so the refusal is counted without
        // answering anything.
        Dialogs.answer();
        onEdt(() ->
        {
            ((JTextField) logic(4, 'C').jComboValue).setText("256");
            // The click runs on the event thread, and the poller answers the modal warning while
            // the click waits.
            gui.jMenuSave.doClick();
        });
        assertEquals(1, Dialogs.count("Bounds Check Failed on Output #4 Logic Value C"));

        start(V6);
        // An on time of 65536 on output 5 is refused by the pin check, which has its own message
        // rather than the logic bounds message.
        onEdt(() -> output(5).pinMode.PinOnTime.setText("65536"));
        Dialogs.answer();
        onEdt(() -> gui.jMenuSave.doClick());
        assertEquals(1, Dialogs.count("Pin #5 contains the invalid value."));

        // Engine Speed is not available on the Express
        start(V6);
        choose(logic(2, 'A'), "Engine Speed");
        onEdt(() -> ((JTextField) logic(2, 'A').jComboValue).setText("3000"));
        File saved = save("Speed");
        // The file saved from the V6 tabs is loaded into the EXPRESS tabs. The load warns but
        // leaves Engine Speed selected, and the save then refuses it before asking for a name, as
        // the zero count of the name prompt shows.
        start(EXPRESS);
        Dialogs.answer(Dialogs.file(saved));
        onEdt(() -> gui.jMenuLoad.doClick());
        assertEquals(1, Dialogs.count("contains invalid settings"));
        assertEquals("Engine Speed", logic(2, 'A').jComboPID.getSelectedItem());
        Dialogs.answer();
        onEdt(() -> gui.jMenuSave.doClick());
        assertEquals(1, Dialogs.count("Item not available on selected vehicle."));
        assertEquals(0, Dialogs.count("Enter a configuration name"));
    }

    @Test
    void loadPutsTheSavedSettingsBack() throws Exception
    {
        configure();
        File saved = save("Reload");
        start(V6);
        Dialogs.answer(Dialogs.file(saved));
        onEdt(() -> gui.jMenuLoad.doClick());
        // The only dialog is the file chooser, so a valid file loads without any warning.
        assertEquals(1, Dialogs.seen.size(), Dialogs.seen.toString());
        assertEquals("Coolant Temperature", logic(1, 'A').jComboPID.getSelectedItem());
        assertEquals("Greater Than", logic(1, 'A').jComboMode.getSelectedItem());
        // Values come back in decimal form, so 90 is shown as 90.0.
        assertEquals("90.0", ((JTextField) logic(1, 'A').jComboValue).getText());
        assertEquals("Drive", ((JComboBox<?>) logic(1, 'B').jComboValue).getSelectedItem());
        assertEquals("Time Delay", output(2).pinMode.PinModeBox.getSelectedItem());
        assertEquals("5", output(2).pinMode.PinOffTime.getText());
        assertEquals("300", output(2).pinMode.PinOnTime.getText());
        assertTrue(output(2).pinMode.KeyOffMode.isSelected());
        assertEquals("2.5", output(3).pinMode.PinOffTime.getText());
        assertEquals("1.5", output(3).pinMode.PinOnTime.getText());
        // 3000 was stored as 3000 / 32 = 93, with integer division dropping the .75, so it reads
        // back as 93 * 32 = 2976.0.
        assertEquals("2976.0", ((JTextField) logic(1, 'C').jComboValue).getText());
        assertEquals("Time Hold", output(4).pinMode.PinModeBox.getSelectedItem());
        assertEquals("7", output(4).pinMode.PinOnTime.getText());
        assertEquals("Low Current Mode", logic(5, 'A').jComboPID.getSelectedItem());
        // Low Current Mode on logic A leaves logic B disabled after the load as well.
        assertFalse(logic(5, 'B').jComboPID.isEnabled());
        assertEquals("Fuel Level", logic(6, 'A').jComboPID.getSelectedItem());
        assertTrue(gui.AIMPage.miscSettings.ActivePidBox.isSelected());
        assertEquals(1, gui.AIMPage.miscSettings.J1939SpeedBox.getSelectedIndex());

        byte[] broken = Files.readAllBytes(saved.toPath());
        // Byte 40 is output 1's first logic item (3, Coolant Temperature); raising it makes the
        // checksum fail.
        broken[40]++;
        File brokenFile = file("Broken.ims");
        Files.write(brokenFile.toPath(), broken);
        start(V6);
        Dialogs.answer(Dialogs.file(brokenFile));
        onEdt(() -> gui.jMenuLoad.doClick());
        assertEquals(1, Dialogs.count("checksum"));
        // The rejected file changes nothing, so output 1 still shows None.
        assertEquals("None", logic(1, 'A').jComboPID.getSelectedItem());
    }

    @Test
    void summaryHoldsTheLoadedItemsAndTheCompany() throws Exception
    {
        configure();
        File saved = save("Summary");
        File html = file("Summary.HTML");
        // Replies in order: the .ims to summarise, then the company dialog's three fields followed
        // by OK. Next comes the HTML name, which gains the .HTML extension, and last a dialog
        // closed with Okay.
        Dialogs.answer(Dialogs.file(saved), Dialogs.type("Acme Fleet", "555-123-4567", "Rear beacon"), Dialogs.file(file("Summary")),
                Dialogs.button("Okay"));
        onEdt(() -> gui.jMenuSummary.doClick());
        // allAnswered shows that all four dialogs appeared and each took its reply.
        assertTrue(Dialogs.allAnswered(), Dialogs.seen.toString());
        String summary = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        assertTrue(summary.contains("Configuration: Summary - Year:2024 Manufacturer:Ford Model:Transit"), summary);
        assertTrue(summary.contains("Coolant Temperature Greater Than 90.0"), summary);
        assertTrue(summary.contains("Gear Position Equal To Drive"), summary);
        assertTrue(summary.contains("Company Name: Acme Fleet"), summary);
        assertTrue(summary.contains("Phone Number: 555-123-4567"), summary);

        // the printed summary lists each output once: 1 to 5 on its first page, 6 to 11 on the second
        String[] pages = read(() -> new ModuleInformation().createPrintSummary(UIMP_Programming_Utility.Output_Pin, "Summary", ""));
        assertTrue(pages[0].contains("\n Pin  1 - J1: (Coolant Temperature Greater Than 90.0"), pages[0]);
        for (int pin = 1; pin <= 11; pin++)
        {
            // Each pin must be on its own page and absent from the other, so a pin printed twice
            // or on the wrong page fails.
            assertTrue(pages[pin <= 5 ? 0 : 1].contains("\n Pin  " + pin + " - J1: ("), pin + "\n" + pages[0] + pages[1]);
            assertFalse(pages[pin <= 5 ? 1 : 0].contains("\n Pin  " + pin + " - J1: ("), pin + "\n" + pages[0] + pages[1]);
        }

        // notes that start with a hyphen and run on past a line are cut at the line's length
        String unbroken = String.join("", Collections.nCopies(40, "x"));
        Dialogs.answer(Dialogs.file(saved), Dialogs.type("Acme Fleet", "555-123-4567", "-" + unbroken), Dialogs.file(file("Hyphen")),
                Dialogs.button("Okay"));
        onEdt(() -> gui.jMenuSummary.doClick());
        String hyphen = new String(Files.readAllBytes(file("Hyphen.HTML").toPath()), StandardCharsets.UTF_8);
        assertTrue(hyphen.endsWith("Notes: -" + unbroken.substring(1) + "\nx</html>"), hyphen);
    }

    @Test
    void helpShowsTheHelpText()
    {
        // Uses window() without start, because the Help item is enabled before any vehicle is
        // chosen.
        window();
        Dialogs.answer();
        onEdt(() -> gui.jMenuHelp.doClick());
        // The help text dialog is shown, which per actionPerformed happens only when openHelpPDF
        // returns false.
        assertEquals(1, Dialogs.count("Loading Saved Configurations"));
    }
}
