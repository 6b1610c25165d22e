/*
 * Holds one menu-tree item: an id, a display name and, when the data carries bitmaps, a bitmap
 * name, state and tag parsed from a leading brace group. toString returns the bare name.
 */
package beldavio;

import java.util.StringTokenizer;

import mirilia.JavXUtil;

/**
 * <p>Title: PvxNode</p>
 * <p>Description: Default Object in menu bar tree.</p>
 */
public class PvxNode {
    public int m_id;
    public String m_name;
    public String itemTag;
    public String bmpName;
    public int ItemState;

    public PvxNode(int id , String name,boolean bmpsInData) {
        // State defaults to 1 and keeps that value unless a brace prefix sets it.
        ItemState=1;
        m_id = id;
        // The prefix is parsed only when bmpsInData is true and the name starts with an opening
        // brace; otherwise the name is kept whole.
        if (bmpsInData&&name.startsWith("{")) name=scanBmpStateTag(name);
        m_name=name;
    }

    private String scanBmpStateTag(String name) {
        //{bmpName;itemState;itemTag}name
        int posOpnBrc=name.indexOf('{');
        int posClsBrc=name.indexOf('}');
        // If there is no closing brace, the name is returned unchanged and the bitmap, state and
        // tag stay unset.
        if (posClsBrc>posOpnBrc) {
            String tagImgInfo=name.substring(posOpnBrc+1,posClsBrc);
            name=name.substring(posClsBrc+1);
            // Separators come back as tokens, so an empty field shows up as a bare ';'. For
            // example, "{open.png;2;edit}Save" gives bmpName open.png, state 2, tag edit and name
            // Save.
            StringTokenizer toke = new StringTokenizer(tagImgInfo,";",true);
            if (toke.countTokens()>0) {
                bmpName=toke.nextToken();
                // For an empty bitmap field, the ';' just read is itself the separator, so no
                // token is skipped.
                if (bmpName.equals(";")) bmpName="";
                else
                    if (toke.hasMoreElements()) toke.nextToken();
                if (toke.hasMoreElements()) {
                    String itemStateStr=toke.nextToken();
                    // An empty state field sets the state to 0.
                    if (itemStateStr.equals(";")) {
                        ItemState=0;
                    } else {
                        ItemState=JavXUtil.stringToInt(itemStateStr);
                        // skip the separator after the state
                        if (toke.hasMoreElements()) toke.nextToken();
                    }
                    if (toke.hasMoreElements()) {
                        itemTag=toke.nextToken();
                        if (itemTag.equals(";"))
                            itemTag="";
                    }
                }
            } else {
                // Reached for "{}name", which yields no tokens.
                bmpName=tagImgInfo;
            }

        }
        return name;
    }

    public int getId(){
        return m_id;
    }
    public String getName(){
        return m_name;
    }
    public String toString() {
        return m_name;
    }
}
