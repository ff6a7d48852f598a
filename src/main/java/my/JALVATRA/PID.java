/*
 * Abstract base for the PIDs a logic row can select: it stores an index, display string and
 * configuration index, and each subclass decides how selectPID reshapes a PIDLogicPanel and how
 * getValue and setValue read and write the value component.
 */
package my.JALVATRA;

import java.util.Vector;

import javax.swing.JComponent;

public abstract class PID
{

    int index, CFGIDX, value;
    String STR;
    /**
     * Static and shared by all subclasses; ListPID reads these entries by position, so index 2
     * must stay Equal To.
     */
    protected static Vector Mode_list = new Vector();

    static
    {
        
        //Comparison options offered in the mode combo box.
        Mode_list.add("Greater Than");
        Mode_list.add("Less Than");
        Mode_list.add("Equal To");
        Mode_list.add("Not Equal To");
    }

    PID(int index, String STR, int CFGIDX)
    {
        this.index = index;
        this.STR = STR;
        this.CFGIDX = CFGIDX;
    }

    public int getIndex()
    {
        return index;
    }

    public String getSTR()
    {
        return STR;
    }

    public int getCFGIDX()
    {
        return CFGIDX;
    }

    abstract int getValue(JComponent jComboValue);

    abstract void setValue(JComponent jComboValue, int value);

    abstract boolean checkBounds(PIDLogicPanel pidpanel);

    abstract void selectPID(PIDLogicPanel pidpanel);
}
