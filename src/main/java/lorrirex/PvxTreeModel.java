/*
 * Tree model that handles in-place edits of nodes holding a beldavio PvxNode by renaming that node
 * object rather than replacing it. Other nodes keep the standard DefaultTreeModel behaviour.
 */
package lorrirex;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * class used as building block in a tree container
 */
public class PvxTreeModel extends DefaultTreeModel
{
   public PvxTreeModel (TreeNode root) {
      super (root);
   }

   public void valueForPathChanged(TreePath path, Object newValue) {
      MutableTreeNode aNode = (MutableTreeNode)path.getLastPathComponent();

      if(aNode instanceof DefaultMutableTreeNode)
      {
          DefaultMutableTreeNode defNode = (DefaultMutableTreeNode)aNode;
          Object ob = defNode.getUserObject();
          if(ob instanceof beldavio.PvxNode)
          {
            beldavio.PvxNode pvxNode = (beldavio.PvxNode)ob;
            // Only the name is changed, so the node keeps its other data; newValue must not be
            // null here. nodeChanged then tells listeners to redraw the node.
            pvxNode.m_name = newValue.toString();

            nodeChanged(aNode);
          }
          else super.valueForPathChanged(path,newValue);
      }
      else super.valueForPathChanged(path,newValue);
   }
}
