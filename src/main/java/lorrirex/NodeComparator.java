package lorrirex;

import java.util.Comparator;

/**
 * Orders the nodes of a tree container by their text, ignoring case.
 */
public class NodeComparator implements Comparator
{
 public int compare(Object node1, Object node2)
 {
   return nodeText(node1).compareToIgnoreCase(nodeText(node2));
 }

 private static String nodeText(Object node)
 {
   String text = node.toString();
   return text == null ? "" : text;
 }
}
