/*
 * Holds the one program window the tests share and the helpers that act in it as a user would.
 * Every Swing call goes through onEdt or read, which block until the event dispatch thread has run
 * the action. window creates the window on first use, and start picks a vehicle and presses Start
 * in one such task. Dialog answers are queued through Dialogs before an action that opens dialogs,
 * and files go to one temporary folder made on first use.
 */
package my.JALVATRA;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The started program that the tests share (its PID list is loaded once, as at a real start),
 * with the steps a user takes in it.
 */
final class Program
{
    /**
     * Vehicle choices for start, one entry per level of jComboVehicle, in level order.
     */
    static final String[] V6 = {"2024", "Ford", "Transit", "3.5L V6"};
    static final String[] ECOBOOST = {"2024", "Ford", "Transit", "3.5L EcoBoost"};
    static final String[] EXPRESS = {"2023", "Chevrolet", "Express", "6.6L V8"};

    static UIMP_Programming_Utility gui;
    private static File folder;

    static UIMP_Programming_Utility window()
    {
        // Creates and shows the window on the first call only; later calls return the same object,
        // so state left by one test is seen by the next.
        if (gui == null)
        {
            onEdt(() ->
            {
                gui = new UIMP_Programming_Utility();
                gui.setVisible(true);
            });
        }
        return gui;
    }

    static void onEdt(Runnable action)
    {
        try
        {
            // invokeAndWait runs the action and waits for it. A failure inside, an assertion error
            // included, comes back as the cause of a RuntimeException. It must not be called from
            // the event dispatch thread itself.
            SwingUtilities.invokeAndWait(action);
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeException(e.getCause());
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    static <T> T read(Supplier<T> value)
    {
        // A one-element array carries the value out of the lambda, whose captured locals must stay
        // effectively final.
        Object[] result = new Object[1];
        onEdt(() -> { result[0] = value.get(); });
        @SuppressWarnings("unchecked")
        T cast = (T) result[0];
        return cast;
    }

    static void start(String[] vehicle)
    {
        window();
        onEdt(() ->
        {
            // Levels are set in order because each selection refills the next list, and Start is
            // clicked in the same task so nothing runs in between.
            for (int level = 0; level < vehicle.length; level++)
            {
                gui.jComboVehicle[level].setSelectedItem(vehicle[level]);
            }
            gui.jButtonStart.doClick();
        });
    }

    static PinLogicPanel output(int number)
    {
        // Outputs are numbered from 1, while the array is 0-based.
        return UIMP_Programming_Utility.Output_Pin[number - 1];
    }

    static PIDLogicPanel logic(int output, char row)
    {
        // Row letters map 'A' to 0, 'B' to 1 and so on.
        return output(output).Logic[row - 'A'];
    }

    /** Picks the item as a user does from the list. */
    static void choose(PIDLogicPanel row, String item)
    {
        onEdt(() -> row.jComboPID.setSelectedItem(item));
    }

    static void enter(PIDLogicPanel row, String value)
    {
        // Assumes the row's value field is currently a JTextField; postActionEvent fires its
        // action listeners as pressing Enter would.
        onEdt(() ->
        {
            ((JTextField) row.jComboValue).setText(value);
            ((JTextField) row.jComboValue).postActionEvent();
        });
    }

    static void until(BooleanSupplier condition, String what)
    {
        // Polls every 50 ms off the event dispatch thread and fails the test after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean())
        {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    static File file(String name) throws IOException
    {
        if (folder == null)
        {
            // One temporary folder per test run, made on the first request and shared by every
            // later name.
            folder = Files.createTempDirectory("uimp-test").toFile();
        }
        return new File(folder, name);
    }

    /** File, Save Configuration, answering the name, the place and the company information. */
    static File save(String name) throws IOException
    {
        File saved = file(name + ".ims");
        // Three answers are queued in the order the save asks for them: the name, the file
        // chooser, then three typed fields. allAnswered fails the test if any answer is left over.
        Dialogs.answer(Dialogs.type(name), Dialogs.file(saved), Dialogs.type("Acme Fleet", "555-123-4567", "Rear beacon"));
        onEdt(() -> gui.jMenuSave.doClick());
        assertTrue(Dialogs.allAnswered(), Dialogs.seen.toString());
        return saved;
    }
}
