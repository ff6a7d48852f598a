/*
 * Forwards item-combo action events to the owning panel's jComboPID_actionPerformed handler.
 */
package my.JALVATRA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PIDLogicPanel_jComboPID_actionAdapter implements ActionListener {
  PIDLogicPanel adaptee;

  PIDLogicPanel_jComboPID_actionAdapter(PIDLogicPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jComboPID_actionPerformed(e);
  }
}
