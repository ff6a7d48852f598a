/*
 * List PID whose shared static choices map index 0 to Closed and 1 to Open.
 */
package my.JALVATRA;

import java.util.Vector;

public class DoorPID extends ListPID
{
    static Vector<String> list = new Vector<String>();
    static
    {
        list.add("Closed");
        list.add("Open");
    }

    public DoorPID(int index, String STR, int CFGIDX)
    {
        super(index, STR, CFGIDX, list);
    }
}
