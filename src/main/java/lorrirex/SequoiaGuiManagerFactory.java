package lorrirex;

import beldavio.AbstractGUIManagerFactory;
import beldavio.GUIManagerI;

import mirilia.PvxHost;

/**
* SequoiaGuiManagerFactory implements AbstractGUIManagerFactory
* it is used to create a new instance of SequoiaGuiManager object (based upon PvxHost)
*/

public class SequoiaGuiManagerFactory implements AbstractGUIManagerFactory
{
   /**
   * creates a new SequoiaGuiManager and returns its instance
   * @param initPvxHost - an instance of PvxHost (parameter of a Manger's Constructor)
   * @return GUIManagerI
   */
  public GUIManagerI makeGUIManager(PvxHost initPvxHost)throws Exception
  {
      // Builds a new manager on every call and returns it through GUIManagerI, so callers get the
      // Sequoia variant without naming it.
      SwingGUIManager sgui = new SequoiaGuiManager(initPvxHost);
      return sgui;
  }
}
