package my.JALVATRA;

import java.util.Vector;

/*
 * ListPID with only the choices off and on
 */
public class TogglePID extends ListPID
{
    /**
     * Shared by every instance: index 0 is "off" and index 1 is "on".
     */
    static Vector<String> list = new Vector<>();
    static 
    {
        list.add("off");
        list.add("on");
    }
    public TogglePID(int index, String STR, int CFGIDX)
    {
        super(index,STR,CFGIDX,list);
    }
}
