/*
 * List PID whose shared static choices map index 0 to False and 1 to True.
 */
package my.JALVATRA;

import java.util.Vector;

public class BoolPID extends ListPID
{
    static Vector<String> list = new Vector<String>();
    static
    {
        list.add("False");
        list.add("True");
    }

    public BoolPID(int index, String STR, int CFGIDX)
    {
        super(index, STR, CFGIDX, list);
    }
}
