/*
 * Percentage PID: a RangePID bounded from 0.0 to 100.0 with unit "%".
 */
package my.JALVATRA;

public class PercPID extends RangePID
{
    public PercPID(int index, String STR, int CFGIDX)
    {
        super(index, STR, CFGIDX, 1, 1, 0, 0.0, 100.0, "%");
    }
}
