package my.JALVATRA;

import static my.JALVATRA.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
    static Process module;
    static File moduleLog;

    @BeforeAll
    static void startModule() throws Exception
    {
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
        module.destroy();
        module.waitFor();
    }

    static void open(File file)
    {
        Dialogs.answer(Dialogs.file(file));
        onEdt(() -> gui.jButtonOpen.doClick());
    }

    /** Presses the button and waits until the transfer has given its buttons back. */
    static String transfer(JButton button)
    {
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
        assertEquals("Done!", transfer(gui.jButtonLoad));
        assertEquals(1, Dialogs.count("File loaded successfully."));

        File got = file("Got.ims");
        Dialogs.answer(Dialogs.button("Yes"), Dialogs.file(got));
        assertEquals("Done!", transfer(gui.jButtonGet));
        assertEquals(1, Dialogs.count("Save Configuration Data?"), Dialogs.seen.toString());
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(got.toPath()));
    }

    @Test
    void loadOfAnApplicationIsDone() throws Exception
    {
        File hex = file("application.hex");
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
        long canceled = System.currentTimeMillis();
        onEdt(() -> gui.jButtonGet.doClick());
        until(() -> read(() -> gui.jButtonGet.getText().equals("Get") && gui.jButtonOpen.isEnabled()), "the buttons");
        assertTrue(System.currentTimeMillis() - canceled < 3000);
        silent.destroy();
        onEdt(() -> gui.jComboPort.setSelectedItem(module));
    }

    @Test
    void openFileRefusesOtherFileTypes() throws Exception
    {
        window();
        onEdt(() -> gui.jButtonLoad.setEnabled(false));
        File text = file("notes.txt");
        Files.write(text.toPath(), "notes".getBytes(StandardCharsets.US_ASCII));
        Dialogs.answer(Dialogs.file(text));
        onEdt(() -> gui.jButtonOpen.doClick());
        assertEquals(1, Dialogs.count("Wrong file type"));
        assertFalse(read(() -> gui.jButtonLoad.isEnabled()));
    }
}
