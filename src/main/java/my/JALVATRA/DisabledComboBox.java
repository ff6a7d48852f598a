package my.JALVATRA;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo box whose items can be marked disabled. A disabled item is drawn greyed and cannot be
 * selected, neither from the list nor by setSelectedIndex; callers lift the mark for a moment in
 * disabled_items to show a disabled selection.
 */
public class DisabledComboBox extends JComboBox<Object>
{
    /**
     * Positions of the disabled items. A set of Integer, so remove(idx) removes the position
     * itself.
     */
    Set<Integer> disabled_items = new HashSet<Integer>();

    public DisabledComboBox()
    {
        setRenderer(new BasicComboBoxRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                boolean disabled = isDisabled(index);
                super.getListCellRendererComponent(list, value, index, isSelected && !disabled, cellHasFocus);
                setEnabled(!disabled);
                return this;
            }
        });
    }

    public void addItem(Object item, boolean disabled)
    {
        super.addItem(item);
        if (disabled)
        {
            disabled_items.add(getItemCount() - 1);
        }
    }

    public boolean isDisabled(int index)
    {
        return disabled_items.contains(index);
    }

    @Override
    public void setSelectedItem(Object item)
    {
        for (int i = 0; i < getItemCount(); i++)
        {
            if (getItemAt(i).equals(item))
            {
                if (isDisabled(i))
                {
                    return;
                }
                break;
            }
        }
        super.setSelectedItem(item);
    }

    @Override
    public void removeAllItems()
    {
        super.removeAllItems();
        disabled_items.clear();
    }
}
