package lorrirex;

import java.util.StringTokenizer;

import mirilia.JavXUtil;

/**
 * Class used as node container in trees.
 */

public class PvxNode
{
  /**
  * Node Id
  * @uml.property  name="m_id"
  */
  protected int m_id;
  /**
   * Node name
   * @uml.property  name="m_name"
   */
  protected String m_name;
  /**
   * @uml.property  name="itemTag"
   */
  protected String itemTag;
  /**
   * @uml.property  name="bmpName"
   */
  protected String bmpName;


  int ItemState=1;
  /**
  * PvxNode() construct node container for a tree, extract image and other tag data
  * @param id int
  * @param name String
  * @param bmpsInData boolean whether bmps in data
  */
  public PvxNode(int id, String name,boolean bmpsInData)
  {
   m_id = id;
   // Names starting with a brace block, such as "{bmp;state;tag}text", carry image data, which is
   // parsed only when bmpsInData is set.
   if (bmpsInData && name.startsWith("{")) name=scanBmpStateTag(name);
   m_name = name;
  }
 /**
  * Reads bmpName, ItemState and itemTag from the brace block and returns the text after '}'. If
  * '}' is missing or comes before '{', the name is returned unchanged.
  */
 private String scanBmpStateTag(String name)
  {
  int posOpnBrc=name.indexOf('{');
  int posClsBrc=name.indexOf('}');
 if (posClsBrc> posOpnBrc){
   String tagImgInfo=name.substring(posOpnBrc+1, posClsBrc);
   name=name.substring(posClsBrc+1);
   StringTokenizer toke;
   // Delimiters come back as tokens so that empty fields show up. "{;2;x}" yields ; 2 ; x, giving
   // an empty bmpName, an ItemState parsed from 2 and an itemTag of x.
   toke = new StringTokenizer(tagImgInfo,";",true);
   if (toke.countTokens()>0){
        bmpName=toke.nextToken();
        if (bmpName.equals(";")) bmpName="";
                    else   if(toke.hasMoreElements())toke.nextToken();
        if (toke.hasMoreElements()){
           String itemStateStr=toke.nextToken();
                       // An empty state field sets ItemState to 0; it keeps its default of 1 only
                       // when the field is absent.
                       if (itemStateStr.equals(";")) ItemState=0;
                       else {
                            ItemState= JavXUtil.stringToInt(itemStateStr);
                            if(toke.hasMoreElements()){
                             toke.nextToken();
                            }
                       }

         if (toke.hasMoreElements()){
                        itemTag=toke.nextToken();
                        if (itemTag.equals(";"))itemTag="";
          }
        }
    }
   else bmpName=tagImgInfo;
   }
   return name;
  }
  /**
   * Returns Id of the node
   * @return int
   */
  public int getId()
  {
   return m_id;
  }
 /**
 * returns string representation of node name
 */
 public String toString()
 {
  return m_name;
 }
  public String getName()
  {
    return m_name;
  }
}
