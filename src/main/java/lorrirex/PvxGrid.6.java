package lorrirex;

class PvxGrid extends pvxTable {

    private String getHeaderTextValue(ColumnData cd) {
        String retVal;
        if (cd.text.trim().equals("")) { // no column text, use column title instead
            retVal = cd.cTitle;
        } else {
            retVal = cd.text;
        }
        return retVal;
    } 
}
