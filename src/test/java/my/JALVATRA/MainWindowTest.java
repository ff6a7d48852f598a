/*
 * Drives the one shared program window through a user's steps and checks what Swing shows. It
 * covers the Home tab's four cascading vehicle lists, the tabs that Start builds, and how a logic
 * row's value field, mode list and units follow the chosen item. It also covers the pin mode time
 * fields, and the Optional Settings that open items and lock outputs. Every widget is touched on
 * the event dispatch thread through Program's onEdt and read. Each test first calls
 * Dialogs.answer, so its dialog counts start from its own actions.
 */
package my.JALVATRA;

import static my.JALVATRA.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Start, the Home tab's vehicle choice and the tabs that Start builds.
 */
class MainWindowTest
{
    /**
     * Copies a combo box's entries in index order, so a whole list can be compared with one
     * assertEquals; call it on the event dispatch thread, as choices and the tests' read calls do.
     */
    static List<Object> items(JComboBox<?> box)
    {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < box.getItemCount(); i++)
        {
            items.add(box.getItemAt(i));
        }
        return items;
    }

    /**
     * Level runs from 0 to 3 and is the index into gui.jComboVehicle; the copy is taken inside one
     * event dispatch task.
     */
    static List<Object> choices(int level)
    {
        return read(() -> items(gui.jComboVehicle[level]));
    }

    @Test
    void homeTabListsTheVehiclesOfTheConfigFile()
    {
        // Clears the dialog record; window() builds the window only if no earlier test did, so
        // this test does not rely on start.
        Dialogs.answer();
        window();
        // Picking a level 0 value refills levels 1 to 3 from the configuration: 2024 leads to one
        // make, one model and two engines, and 2023 to a single engine.
        onEdt(() -> gui.jComboVehicle[0].setSelectedItem("2024"));
        assertEquals(Arrays.asList("2024", "2023"), choices(0));
        assertEquals(Arrays.asList("Ford"), choices(1));
        assertEquals(Arrays.asList("Transit"), choices(2));
        assertEquals(Arrays.asList("3.5L V6", "3.5L EcoBoost"), choices(3));

        onEdt(() -> gui.jComboVehicle[0].setSelectedItem("2023"));
        assertEquals(Arrays.asList("Chevrolet"), choices(1));
        assertEquals(Arrays.asList("Express"), choices(2));
        assertEquals(Arrays.asList("6.6L V8"), choices(3));

        // a line with a value for every slot of the item list, and one more, is read to its end
        Vehicle full = assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> new Vehicle("2025,Ford,E-Series,7.3L V8,1,0,1,0,1,1,1,1,1,1,1,1,1,1,1,1,2,3,4,5"));
        // The engine is the fourth comma field; the expected 3 at slot 13 and 0 at slot 14 pin
        // down where the trailing values land.
        assertEquals("7.3L V8", full.engine);
        assertEquals(3, full.supportedPIDs[13]);
        assertEquals(0, full.supportedPIDs[14]);
    }

    @Test
    void startBuildsTheTabsAndShowsTheNoticeOnce()
    {
        Dialogs.answer();
        // The ECOBOOST choice must raise the unsupported-features notice exactly once during
        // start.
        start(ECOBOOST);
        assertEquals(1, Dialogs.count("Some features are not supported"));
        // The titles are gathered in one read, so the whole list comes from a single event
        // dispatch task.
        List<String> titles = read(() ->
        {
            List<String> all = new ArrayList<String>();
            for (int i = 0; i < gui.jTabbedPane.getTabCount(); i++)
            {
                all.add(gui.jTabbedPane.getTitleAt(i));
            }
            return all;
        });
        assertEquals(Arrays.asList("Home", "Output 1", "Output 2", "Output 3", "Output 4", "Output 5", "Output 6", "Output 7",
                "Output 8", "Output 9", "Output 10", "Output 11", "Inputs", "Optional Settings"), titles);
        // Index 13, the last of the fourteen tabs, holds the optional settings page object itself.
        assertSame(gui.AIMPage, read(() -> gui.jTabbedPane.getComponentAt(13)));

        // With the record cleared, starting with V6 must show no notice. The count staying at 14
        // shows the second start added no tabs to the first start's tabs.
        Dialogs.answer();
        start(V6);
        assertEquals(0, Dialogs.count("Some features are not supported"));
        assertEquals(14, (int) read(() -> gui.jTabbedPane.getTabCount()));
        assertSame(output(1), read(() -> gui.jTabbedPane.getComponentAt(1)));
    }

    @Test
    void logicRowsFollowTheKindOfTheirItem()
    {
        Dialogs.answer();
        start(V6);
        // Row A of output 1. The row swaps jComboValue between a JTextField and a JComboBox by the
        // item's kind, so the field is read anew after each choose.
        PIDLogicPanel row = logic(1, 'A');

        choose(row, "Vehicle Speed");
        assertSame(JTextField.class, row.jComboValue.getClass());
        assertEquals("MPH", row.jLabelUnits.getText());
        assertTrue(row.jComboMode.isEnabled());
        assertEquals("Equal To", row.jComboMode.getSelectedItem());

        // Ignition Status gives a fixed value list and disables mode entries 0 and 1 while 3 stays
        // enabled; selecting disabled index 0 leaves the mode at Equal To.
        choose(row, "Ignition Status");
        assertSame(JComboBox.class, row.jComboValue.getClass());
        assertEquals(Arrays.asList("Off", "Accessory", "Run", "Start"), items((JComboBox<?>) row.jComboValue));
        assertTrue(row.jComboMode.isDisabled(0) && row.jComboMode.isDisabled(1) && !row.jComboMode.isDisabled(3));
        onEdt(() -> row.jComboMode.setSelectedIndex(0));
        assertEquals("Equal To", row.jComboMode.getSelectedItem());

        // Headlamp Switch disables the whole mode list and offers four values.
        choose(row, "Headlamp Switch");
        assertFalse(row.jComboMode.isEnabled());
        assertEquals(4, ((JComboBox<?>) row.jComboValue).getItemCount());

        choose(row, "Driver Door");
        assertEquals(Arrays.asList("Closed", "Open"), items((JComboBox<?>) row.jComboValue));

        // items without a value leave the value list empty; P and L lock the other rows
        choose(row, "Output 1 Follows Input 1");
        assertEquals(0, ((JComboBox<?>) row.jComboValue).getItemCount());
        assertEquals(0, row.jComboMode.getItemCount());
        assertFalse(logic(1, 'B').jComboPID.isEnabled());
        assertFalse(output(1).pinMode.PinModeBox.isEnabled());
        choose(row, "None");
        assertFalse(row.jComboValue.isEnabled());
        assertTrue(logic(1, 'B').jComboPID.isEnabled());

        // the pin item only on its own output's first row, low current only on outputs 1 to 6
        int pinItem = 13;
        int lowCurrent = 14;
        assertTrue(logic(1, 'B').jComboPID.isDisabled(pinItem));
        assertTrue(logic(2, 'A').jComboPID.isDisabled(pinItem));
        assertFalse(logic(6, 'A').jComboPID.isDisabled(lowCurrent));
        assertTrue(logic(7, 'A').jComboPID.isDisabled(lowCurrent));

        // Fuel Level needs Active Data: greyed, and choosing it keeps the selection
        choose(row, "Fuel Level");
        // The choice is refused and the earlier selection, None from above, stays.
        assertEquals("None", row.jComboPID.getSelectedItem());

        Dialogs.answer();
        // The dialog record is cleared again so only the bounds dialog is counted; Coolant
        // Temperature takes typed values in degrees C.
        choose(row, "Coolant Temperature");
        assertEquals("deg C", row.jLabelUnits.getText());
        // 216 brings the out-of-bounds dialog. The substring count staying at 1 after 215 shows
        // 215 brought none, so the bound lies between them.
        enter(row, "216");
        assertEquals(1, Dialogs.count("Coolant Temperature value out of bounds"));
        enter(row, "215");
        assertEquals(1, Dialogs.count("out of bounds"));

        // emptying the value lists of the output turns every row's text field into a list
        choose(logic(1, 'C'), "Vehicle Speed");
        // Called on row A alone, yet row C's Vehicle Speed field also becomes a JComboBox, so the
        // call reaches every row of output 1.
        onEdt(() -> row.setValueComboBoxesEnabled(false));
        assertSame(JComboBox.class, logic(1, 'C').jComboValue.getClass());
        assertSame(JComboBox.class, row.jComboValue.getClass());
    }

    @Test
    void pinModeOffersItsModesAndTimes()
    {
        Dialogs.answer();
        start(V6);
        // Output 1 lists seven modes. Entries 4 and 5, the flashing ones, are disabled on outputs
        // 7 to 11, and selecting one there leaves Momentary selected.
        PinModePanel mode = output(1).pinMode;
        assertEquals(Arrays.asList("Momentary", "Latching", "Time Hold", "Time Delay", "Flashing - Momentary", "Flashing - Latching",
                "Timeout"), items(mode.PinModeBox));
        assertFalse(mode.PinModeBox.isDisabled(4));
        for (int number = 7; number <= 11; number++)
        {
            assertTrue(output(number).pinMode.PinModeBox.isDisabled(4) && output(number).pinMode.PinModeBox.isDisabled(5));
        }
        onEdt(() -> output(7).pinMode.PinModeBox.setSelectedIndex(PinModePanel.FlashingMomentary));
        assertEquals(PinModePanel.Momentary, output(7).pinMode.PinModeBox.getSelectedIndex());

        // Each mode sets which time fields are enabled and how they are labelled. Time Hold uses
        // only the on time, and Flashing - Latching uses both with the on time in tenths of a
        // second. Time Delay relabels the off field as a delay in seconds.
        onEdt(() -> mode.PinModeBox.setSelectedIndex(PinModePanel.Time_Hold));
        assertFalse(mode.PinOffTime.isEnabled());
        assertTrue(mode.PinOnTime.isEnabled());
        onEdt(() -> mode.PinModeBox.setSelectedIndex(PinModePanel.FlashingLatching));
        assertTrue(mode.PinOffTime.isEnabled() && mode.PinOnTime.isEnabled());
        assertEquals("On Time (.1s)", mode.jLabelOn.getText());
        onEdt(() -> mode.PinModeBox.setSelectedIndex(PinModePanel.Time_Delay));
        assertEquals("    Delay (s)", mode.jLabelOff.getText());
        assertTrue(mode.PinOffTime.isEnabled());
    }

    @Test
    void optionalSettingsOpenItemsAndLockOutputs()
    {
        Dialogs.answer();
        start(V6);
        // doClick toggles each setting. ActivePidBox opens Fuel Level with % units. HornMuteBox
        // opens Horn Switch and locks output 11's rows and key-off mode. IdleLockBox locks output
        // 6 and opens Idle-Lock Active.
        MiscSettingsPanel settings = gui.AIMPage.miscSettings;
        choose(logic(1, 'A'), "Fuel Level");
        assertEquals("None", logic(1, 'A').jComboPID.getSelectedItem());

        onEdt(() -> settings.ActivePidBox.doClick());
        choose(logic(1, 'A'), "Fuel Level");
        assertEquals("Fuel Level", logic(1, 'A').jComboPID.getSelectedItem());
        assertEquals("%", logic(1, 'A').jLabelUnits.getText());

        choose(logic(2, 'A'), "Horn Switch");
        assertEquals("None", logic(2, 'A').jComboPID.getSelectedItem());
        onEdt(() -> settings.HornMuteBox.doClick());
        choose(logic(2, 'A'), "Horn Switch");
        assertEquals("Horn Switch", logic(2, 'A').jComboPID.getSelectedItem());
        assertFalse(logic(11, 'A').jComboPID.isEnabled());
        assertFalse(output(11).pinMode.KeyOffMode.isEnabled());
        assertTrue(logic(6, 'A').jComboPID.isEnabled());
        // the choices made before stay
        assertEquals("Fuel Level", logic(1, 'A').jComboPID.getSelectedItem());

        onEdt(() -> settings.IdleLockBox.doClick());
        assertFalse(logic(6, 'A').jComboPID.isEnabled());
        choose(logic(3, 'B'), "Idle-Lock Active");
        assertEquals("Idle-Lock Active", logic(3, 'B').jComboPID.getSelectedItem());

        // A second click turns horn mute off again and frees output 11; none of these steps may
        // raise a dialog.
        onEdt(() -> settings.HornMuteBox.doClick());
        assertTrue(logic(11, 'A').jComboPID.isEnabled());
        assertEquals(0, Dialogs.seen.size());
    }

    @Test
    void inputsTabHasTwelveInputs()
    {
        Dialogs.answer();
        start(V6);
        // Tab 12 is the inputs page. Only the first three inputs let the active state be changed,
        // and the fixed states read Ground for input 1 and Power for input 12.
        InputPanel inputs = (InputPanel) read(() -> gui.jTabbedPane.getComponentAt(12));
        assertEquals(12, inputs.Input_Pin.length);
        for (int i = 0; i < 12; i++)
        {
            assertEquals(i < 3, inputs.Input_Pin[i].ActiveStateBox.isEnabled(), "input " + (i + 1));
        }
        assertEquals("Power", inputs.getActiveState(11));
        assertEquals("Ground", inputs.getActiveState(0));
    }
}
