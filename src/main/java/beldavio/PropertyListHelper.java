/*
 * Get and set pairs for a property list string and the separator used inside it.
 */
package beldavio;

public interface PropertyListHelper {
    public String getPropList();
    public void setPropList(String propList);
    public String getPropSep();
    public void setPropSep(String sep);
}
