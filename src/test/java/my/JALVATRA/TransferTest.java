/*
 * Exercises transfers between the program and a module over a serial port. A Python script in a
 * separate process serves a pseudo-terminal path that is added to the port list. Each test opens a
 * file or presses Load or Get, then waits in transfer until the button turns back from Cancel.
 * Other tests build short-lived pseudo-terminals with link, whose far end runs a few Python lines,
 * to check SerialIO's waits and reads directly; within bounds each wait to five seconds. Tests
 * that switch ports select the module's port again at their end.
 */
package my.JALVATRA;

import static my.JALVATRA.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Transfers with the module through the Home tab's buttons, against the module stand-in on a
 * pseudo-terminal.
 */
class TransferTest
{
    /**
     * The module process and the link processes are kept so stopModule can end them after all
     * tests.
     */
    static Process module;
    static List<Process> links = new ArrayList<Process>();
    static File moduleLog;

    @BeforeAll
    static void startModule() throws Exception
    {
        // The script is given the path where it makes its port. The test waits for that path to
        // exist, then adds it to the port list and selects it.
        String port = file("ttyModule").getPath();
        moduleLog = file("module.log");
        module = new ProcessBuilder("python3", "stubs/module_stub.py", port).redirectErrorStream(true)
                .redirectOutput(moduleLog).start();
        until(() -> new File(port).exists(), "the module stand-in");
        window();
        onEdt(() ->
        {
            gui.jComboPort.addItem(port);
            gui.jComboPort.setSelectedItem(port);
        });
    }

    @AfterAll
    static void stopModule() throws Exception
    {
        // waitFor holds until the module process has ended; the link processes are only signalled.
        module.destroy();
        module.waitFor();
        links.forEach(Process::destroy);
    }

    static void open(File file)
    {
        // The file chooser answer must be queued before Open is clicked.
        Dialogs.answer(Dialogs.file(file));
        onEdt(() -> gui.jButtonOpen.doClick());
    }

    /** Presses the button and waits until the transfer has given its buttons back. */
    static String transfer(JButton button)
    {
        // The click and the text read share one event dispatch task, so the button must already
        // say Cancel when doClick returns. The later polls read the text in separate tasks until
        // the transfer puts it back.
        assertEquals("Cancel", read(() ->
        {
            button.doClick();
            return button.getText();
        }));
        until(() -> !read(() -> button.getText()).equals("Cancel"), "the end of the transfer");
        return read(() -> gui.jLabelStatus.getText());
    }

    static String moduleLog() throws Exception
    {
        return new String(Files.readAllBytes(moduleLog.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void loadThenGetReturnsTheSameConfiguration() throws Exception
    {
        FileMenuTest.configure();
        File saved = save("Module");
        open(saved);
        assertEquals("Module.ims", read(() -> gui.jLabelFile.getText()));
        assertTrue(read(() -> gui.jButtonLoad.isEnabled()));
        Dialogs.answer();
        // Loading the saved file must end with Done! and one success dialog.
        assertEquals("Done!", transfer(gui.jButtonLoad));
        assertEquals(1, Dialogs.count("File loaded successfully."));

        File got = file("Got.ims");
        // Get asks whether to save the data. Yes, then the file chooser answer, writes it to
        // Got.ims, which must match the saved file byte for byte.
        Dialogs.answer(Dialogs.button("Yes"), Dialogs.file(got));
        assertEquals("Done!", transfer(gui.jButtonGet));
        assertEquals(1, Dialogs.count("Save Configuration Data?"), Dialogs.seen.toString());
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(got.toPath()));
    }

    @Test
    void loadOfAnApplicationIsDone() throws Exception
    {
        File hex = file("application.hex");
        // The file has four lines, and the module log is expected to report four records loaded.
        Files.write(hex.toPath(), (":020000040000FA\n:10010000000102030405060708090A0B0C0D0E0F77\n"
                + ":100110000102030405060708090A0B0C0D0E0F1057\n:00000001FF\n").getBytes(StandardCharsets.US_ASCII));
        open(hex);
        assertEquals("application.hex", read(() -> gui.jLabelFile.getText()));
        Dialogs.answer();
        assertEquals("Done!", transfer(gui.jButtonLoad));
        assertEquals(1, Dialogs.count("File loaded successfully."));
        assertTrue(moduleLog().contains("application of 4 records: loaded"));
    }

    @Test
    void theModuleReportsABadChecksum() throws Exception
    {
        start(V6);
        byte[] config = Files.readAllBytes(save("Checked").toPath());
        // Flipping the low bit of one byte leaves a file the program still sends. The transfer
        // ends with Done!, and the module's reply brings the Invalid checksum dialog.
        config[299] ^= 0x01;
        File broken = file("Broken.ims");
        Files.write(broken.toPath(), config);
        open(broken);
        Dialogs.answer();
        assertEquals("Done!", transfer(gui.jButtonLoad));
        assertEquals(1, Dialogs.count("Invalid checksum"));
    }

    @Test
    void aConfigurationOfAnotherProductIsRefused() throws Exception
    {
        start(V6);
        byte[] config = Files.readAllBytes(save("Other").toPath());
        // With this byte changed, the program refuses before sending anything: the status reads
        // Transfer Error. and the module log stays as it was.
        config[5]++;
        File other = file("Other product.ims");
        Files.write(other.toPath(), config);
        open(other);
        String before = moduleLog();
        Dialogs.answer();
        assertEquals("Transfer Error.", transfer(gui.jButtonLoad));
        assertEquals(1, Dialogs.count("Configuration is incompatible with target module"));
        assertEquals(before, moduleLog());
    }

    @Test
    void loadWithoutAPortSaysSo() throws Exception
    {
        File hex = file("empty.hex");
        Files.write(hex.toPath(), ":00000001FF\n".getBytes(StandardCharsets.US_ASCII));
        open(hex);
        Object port = read(() -> gui.jComboPort.getSelectedItem());
        Dialogs.answer();
        // None is selected and Load clicked in one task; the program must show the port dialog and
        // leave the button at Load. The earlier port is then selected again for later tests.
        onEdt(() ->
        {
            gui.jComboPort.setSelectedItem("None");
            gui.jButtonLoad.doClick();
        });
        assertEquals(1, Dialogs.count("Could not open the COM port."));
        assertEquals("Load", read(() -> gui.jButtonLoad.getText()));
        onEdt(() -> gui.jComboPort.setSelectedItem(port));
    }

    @Test
    void cancelEndsAGetFromASilentModule() throws Exception
    {
        String port = file("ttySilent").getPath();
        // This Python process only opens a pseudo-terminal, links its path and sleeps 60 seconds,
        // so nothing ever answers the Get.
        Process silent = new ProcessBuilder("python3", "-c", "import os, pty, sys, time; m, s = pty.openpty(); "
                + "os.symlink(os.ttyname(s), sys.argv[1]); time.sleep(60)", port).start();
        until(() -> new File(port).exists(), "the silent port");
        Object module = read(() -> gui.jComboPort.getSelectedItem());
        onEdt(() ->
        {
            gui.jComboPort.addItem(port);
            gui.jComboPort.setSelectedItem(port);
            gui.jButtonGet.doClick();
        });
        assertEquals("Cancel", read(() -> gui.jButtonGet.getText()));
        // After Cancel, the Get button and Open must be back within three seconds.
        long canceled = System.currentTimeMillis();
        onEdt(() -> gui.jButtonGet.doClick());
        until(() -> read(() -> gui.jButtonGet.getText().equals("Get") && gui.jButtonOpen.isEnabled()), "the buttons");
        assertTrue(System.currentTimeMillis() - canceled < 3000);
        silent.destroy();
        onEdt(() -> gui.jComboPort.setSelectedItem(module));
    }

    /** Opens a pseudo-terminal whose far end runs the given Python lines on its master m. */
    static SerialIO link(String name, String far) throws Exception
    {
        String port = file(name).getPath();
        // Raw mode on the slave passes bytes through without line editing or echo. The far lines
        // run after the symlink exists, and the trailing sleep keeps the far end open for 30
        // seconds.
        links.add(new ProcessBuilder("python3", "-c", "import os, pty, sys, time, tty\nm, s = pty.openpty(); tty.setraw(s); "
                + "os.symlink(os.ttyname(s), sys.argv[1])\n" + far + "\ntime.sleep(30)", port).start());
        until(() -> new File(port).exists(), name);
        SerialIO serial = new SerialIO();
        serial.setPort(serial, port);
        assertTrue(serial.openPort());
        return serial;
    }

    /** The wait's result, which must come within five seconds; the port is closed after it. */
    static <T> T within(Callable<T> wait, SerialIO serial) throws Exception
    {
        // The wait runs on its own thread, so one that never returns makes get throw a
        // TimeoutException after five seconds; the port is closed in every case.
        FutureTask<T> task = new FutureTask<T>(wait);
        new Thread(task).start();
        try
        {
            return task.get(5, TimeUnit.SECONDS);
        }
        finally
        {
            serial.close();
        }
    }

    @Test
    void theSerialLinkAnswersWaitsAndCountsAsTheTransfersNeed() throws Exception
    {
        FileTransfer running = new FileTransfer();
        // This transfer, with setDownloadStart(true), is passed to each wait below.
        running.setDownloadStart(true);

        // a fail character that comes first is answered as well, and a port in use is not opened
        SerialIO answering = link("ttyAnswering", "os.read(m, 1); os.write(m, b'F')\nwhile os.read(m, 1) != b'Y': pass\nos.write(m, b'C')");
        // A second SerialIO on the same path must fail to open while the first holds it.
        SerialIO second = new SerialIO();
        second.setPort(second, answering.com_port);
        assertFalse(second.openPort(1000000));
        // The far end answers '?' with F and sends C only after reading Y. So confirmReceive
        // returning true shows it replied Y to the F and then took the C.
        answering.transmit('?');
        assertTrue(within(() -> answering.confirmReceive(running, 'C', 'F', 'Y'), answering));

        // a silent module ends the timed wait for the result when its time is up
        SerialIO silent = link("ttyQuiet", "");
        // With an empty far script nothing is sent, so the timed wait for E with 1 must return
        // false before five seconds pass.
        assertFalse(within(() -> silent.confirmRecTime(running, 'E', 1), silent));

        // fewer bytes than asked for come back as many as came
        SerialIO brief = link("ttyBrief", "os.read(m, 1); os.write(m, b'abc')");
        brief.transmit('?');
        // Eight bytes are asked for and three are sent; receive must return exactly those three.
        assertArrayEquals("abc".getBytes(StandardCharsets.US_ASCII), within(() -> brief.receive(8), brief));
    }

    @Test
    void openFileRefusesOtherFileTypes() throws Exception
    {
        window();
        // Load is disabled first, so the last check shows that the refused file did not enable it.
        onEdt(() -> gui.jButtonLoad.setEnabled(false));
        File text = file("notes.txt");
        Files.write(text.toPath(), "notes".getBytes(StandardCharsets.US_ASCII));
        Dialogs.answer(Dialogs.file(text));
        onEdt(() -> gui.jButtonOpen.doClick());
        assertEquals(1, Dialogs.count("Wrong file type"));
        assertFalse(read(() -> gui.jButtonLoad.isEnabled()));
    }
}
