/*
 * Holds one vehicle's identity, four feature flags and one number per PID. It is built either from
 * four strings or from a comma-separated line. That line holds year, make, model and engine, then
 * four flags that are true only for the exact text "1", then the PID values. Every slot of
 * supportedPIDs starts at zero, and in both constructors the last slot is never written. equals
 * compares the four identity strings, while toString shows only year, make and model.
 */
package my.JALVATRA;

import java.util.StringTokenizer;

/*
 * Represents the structure of the currently selected vehicle
 */
public class Vehicle
{
    String modelYear;
    String manufacturer;
    String model;
    String engine;
    boolean radio_mute_support;
    boolean horn_mute_support;
    boolean panic_mute_support;
    boolean idle_lock_support;
    int[] supportedPIDs;
    public Vehicle(String year, String make, String mod, String eng)
    {
        // The array is sized from the shared PID list at the moment of construction, so it does
        // not follow later changes to that list.
        supportedPIDs = new int[PIDLogicPanel.PID_list.size()]; 
        modelYear = year;
        manufacturer = make;
        model = mod;
        engine = eng;
        for (int i = 0; i < PIDLogicPanel.PID_list.size()-1; i++)
        {
            supportedPIDs[i] = 0;
        }
    }
    public Vehicle(String information)
    {
        int tokenNum = 0;
        // StringTokenizer drops empty fields, so ",," counts as one separator and every later
        // field moves one position earlier.
        StringTokenizer tokens = new StringTokenizer(information, ",");
        System.out.println("Line info: "+information);
        supportedPIDs = new int[PIDLogicPanel.PID_list.size()]; 
        for (int i = 0; i < PIDLogicPanel.PID_list.size(); i++)
        {
            supportedPIDs[i] = 0;
        }
        String tokenVal;
        // tokenNum numbers the fields from 1, and the switch maps each number to a member.
        while (tokens.hasMoreTokens()) // each token corresponds to data in the config file
        {
            tokenNum++;
            switch (tokenNum)
            {
                case 1: 
                    modelYear = tokens.nextToken();
                    System.out.println("Stored model year: "+modelYear);
                    break;
                case 2: 
                    manufacturer = tokens.nextToken();
                    System.out.println("Stored make: "+manufacturer);
                    break;
                case 3:
                    model = tokens.nextToken();
                    System.out.println("Stored model: "+model);
                    break;
                case 4: 
                    engine = tokens.nextToken();
                    System.out.println("Stored engine: "+engine);
                    break;
                case 5:      
                    radio_mute_support = tokens.nextToken().equals("1");
                    System.out.println("Radio Mute Supported: "+radio_mute_support);
                    break;
                case 6: 
                    horn_mute_support = tokens.nextToken().equals("1");
                    System.out.println("Horn Mute Supported: "+horn_mute_support);
                    break;
                case 7:  
                    panic_mute_support = tokens.nextToken().equals("1");
                    System.out.println("Panic Mute Supported: "+panic_mute_support);
                    break;
                case 8:  
                    idle_lock_support = tokens.nextToken().equals("1");
                    System.out.println("Idle Lock Supported: "+idle_lock_support);
                    break;
                // The ninth field and those after it are read as up to size-1 PID values in this
                // one case. For example, a PID list of 5 reads 4 values into slots 0 to 3. A
                // missing or non-integer value is stored as 0.
                case 9:
                    for (int i = 0; i < PIDLogicPanel.PID_list.size()-1; i++)
                    {
                        if (tokens.hasMoreTokens())
                        {
                            tokenVal = tokens.nextToken();
                            try
                            {
                                supportedPIDs[i] = Integer.parseInt(tokenVal);
                            }
                            catch (NumberFormatException e)
                            {
                                System.out.println("Failed to parse UIMP.cfg value");
                                supportedPIDs[i] = 0;
                            }
                        }
                        else
                        {
                            supportedPIDs[i] = 0;
                        }
                        System.out.println("Stored value at index "+i+": " + supportedPIDs[i]);
                    } 
                    break;
                default:
                    // A field past the PID values is skipped.
                    tokens.nextToken();
                    break;
            }
        }
    }
    @Override
    public String toString()
    {
        String description = "";
        description += "Year:";
        description += modelYear;
        description += " Manufacturer:";
        description += manufacturer;
        description += " Model:";
        description += model;
        return description;
    }
    /**
     * The parameter type is Vehicle, so this overloads rather than overrides Object.equals. Code
     * that calls equals(Object), such as collection lookups, still compares identity. A null field
     * on either vehicle throws here.
     */
    public boolean equals(Vehicle veh)
    {
        boolean equal = false;
        if (modelYear.equals(veh.modelYear) &&
                manufacturer.equals(veh.manufacturer) &&
                model.equals(veh.model) &&
                engine.equals(veh.engine))
        {
            equal = true;
        }
        return equal;
    }
}
