/*
 * Contract for Swing text components: a property list helper, a right-click listener for a menu
 * control number, and a hot key.
 */
package lorrirex;

import javax.swing.KeyStroke;

import beldavio.PropertyListHelper;
import beldavio.PvxTextComponent;

public interface SwingBasicTextComponet extends PvxTextComponent
{
  public void setPropertyListHelper(PropertyListHelper propList);
  public RightMouseListener getRightMouseListener();
  public void addRightMouseListener(int menuCtl );
  public String getHotKeyCh();
  public void setHotKeyCh(KeyStroke hotKey);

}
