/*
 * Tree node that re-sorts its children with a shared comparator after each insert, unless its tree
 * turns sorting off.
 */
package lorrirex;

import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Class used as building block in a tree container
 */
public class PvxTreeNode extends DefaultMutableTreeNode
{
 private static final NodeComparator nodeComparator = new NodeComparator();
 pvxTree tree;

 public PvxTreeNode(Object userObject,pvxTree initTree)
 {
   super(userObject);
   tree = initTree;
 }

 public void insert(MutableTreeNode newChild, int childIndex)
 {
   super.insert(newChild, childIndex);
   // A node with no tree always sorts; a node with a tree sorts only when the tree's sort field
   // equals 1.
   if (tree==null || tree.sort==1) sortChildNodes();
 }

 public void sortChildNodes()
 {
     if( tree!=null && tree.isSortDisabled() )
         return;

     // The children vector is null until the first child is added.
     if (children != null)
       Collections.sort(children, nodeComparator);
 }
}
