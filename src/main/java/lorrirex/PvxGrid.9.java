package lorrirex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import mirilia.JavXUtil;

class PvxGrid extends pvxTable
{

    public int tickPerUnt;           // number of ticks per labelled unit
    public int tickPix;
    public boolean joinsUsed, overLapUsed;


    public class SwingTickPixelTableHeaderUI extends BasicTableHeaderUI
    {
        public void paint(Graphics g, JComponent c)
        {
            super.paint(g, c);

            if (getWidth() > header.getWidth())
            {
                Dimension dim = new Dimension(getWidth(), header.getHeight());
                header.setPreferredSize(dim);
                header.setSize(dim);
            }

            if (tickPix>0)
            {
                TableColumn tc = getColumnModel().getColumn(0);
                int widOfRowHeader = tc.getWidth();
                int numLines = (header.getWidth() - widOfRowHeader) / tickPix;

                int hdrH = header.getHeight();
                int offset = hdrH / 2;

                Color clr = g.getColor();
                g.setColor(Color.BLACK);

                int tPerCtr = 0;
                int countDwn = 0;

                for (int x = 0; x < numLines; x++)
                {
                    int xcr = x * tickPix;

                    xcr += widOfRowHeader;

                    g.drawLine(xcr, hdrH-offset, xcr, hdrH);

                    if (tickPerUnt>0)
                    {
                        if (countDwn == 0)
                        {
                            g.drawLine(xcr, hdrH - (offset+offset/2), xcr, hdrH);
                            if (tPerCtr > 0)
                            {
                                g.drawString("" + tPerCtr, xcr, (hdrH / 2) + 1);
                            }
                            countDwn = tickPerUnt-1;
                            tPerCtr++;
                        }
                        else
                        {
                            // half-unit marker for even tick counts
                            if (tickPerUnt%2==0 && countDwn == tickPerUnt/2)
                                g.drawLine(xcr, hdrH - (offset+offset/2), xcr, hdrH);

                            countDwn--;
                        }
                    }
                }

                g.setColor(clr);
            }

        }

    }

    public class SwingMCTableUI extends BasicTableUI
    {
        ArrayList joinedRows = new ArrayList();

        public void paint(Graphics g, JComponent c)
        {
            if (joinsUsed)
            {
                int lastIndex = table.getRowCount() - 1;

                for (int index=0; index <= lastIndex; index++)
                {
                    paintRow(g, index);
                }

                if (joinedRows.isEmpty())
                    joinsUsed = false;
                else
                    joinedRows.clear();
            }
            else if (overLapUsed)
            {
                Rectangle oldClipBounds = g.getClipBounds();
                Rectangle clipBounds = new Rectangle(oldClipBounds);
                int tableWidth = table.getColumnModel().getTotalColumnWidth();
                clipBounds.width = Math.min(clipBounds.width, tableWidth);

                g.setClip(clipBounds);

                int firstIndex = table.rowAtPoint(new Point(clipBounds.x, clipBounds.y));
                Rectangle visRect = table.getVisibleRect();
                int lastIndex = table.rowAtPoint(new Point((int)visRect.getWidth(), clipBounds.y + (int)visRect.getHeight()));

                if (firstIndex<1) firstIndex = 0;
                if (lastIndex<1) lastIndex = table.getRowCount() - 1;

                Rectangle rowRect = new Rectangle(0, 0, tableWidth, table.getRowHeight() + table.getRowMargin());
                rowRect.y = firstIndex * rowRect.height;

                for (int index=firstIndex; index <= lastIndex; index++)
                {
                    paintRow(g, index);
                    rowRect.y += rowRect.height;
                }

                g.setClip(oldClipBounds);

            }
            else
            {
                super.paint(g, c);
            }

            if (tickPix>0)
            {
                Color clr = g.getColor();
                g.setColor(Color.BLACK);

                TableColumn tc = getColumnModel().getColumn(0);
                int widOfRowHeader = tc.getWidth();
                int numLines = table.getHeight();

                int tPerCtr = 0;
                int countDwn = 0;

                for (int x = 0; x < numLines; x++)
                {
                    int ycr = x * tickPix;

                    int offset = widOfRowHeader/3;

                    g.drawLine(widOfRowHeader-offset, ycr, widOfRowHeader, ycr);

                    if (tickPerUnt>0)
                    {
                        if (countDwn == 0)
                        {
                            g.drawLine(widOfRowHeader-(offset+offset/2), ycr, widOfRowHeader, ycr);
                            g.drawString("" + tPerCtr, widOfRowHeader-offset*2, ycr);
                            countDwn = tickPerUnt-1;
                            tPerCtr++;
                        }
                        else
                        {
                            // half-unit marker for even tick counts
                            if (tickPerUnt%2==0 && countDwn == tickPerUnt/2)
                                g.drawLine(widOfRowHeader-(offset+offset/2), ycr, widOfRowHeader, ycr);

                            countDwn--;
                        }
                    }


                }

                g.setColor(clr);
            }

        }

        private void paintRow(Graphics g, int row)
        {
            int numColumns = table.getColumnCount();

            for (int column=0; column<numColumns; column++)
            {
                Rectangle cellRect = table.getCellRect(row, column, true);
                paintCell(g, cellRect, row, column);
            }
        }


        private void paintCell(Graphics g, Rectangle cellRect, int row, int column)
        {
            int spacingHeight = table.getRowMargin();
            int spacingWidth = table.getColumnModel().getColumnMargin();

            Vector tblrow = (Vector)pvxRows.elementAt(row);
            pvxCellData pdo = (pvxCellData)tblrow.elementAt(column);

            int wid = 0;

            if (pdo.getJoinCols() > 0 && pdo.getJoinRows() > 0)
            {
                joinColumns(cellRect, row, column, spacingHeight, spacingWidth, tblrow, pdo, wid);
                joinRows(cellRect, row, column, spacingHeight, spacingWidth, pdo, wid);

                // row,column is top left-most cell
                // go across and down for width/height of joinrows/col
                int joinrs = pdo.getJoinRows();
                int joincols = pdo.getJoinCols();
                int rowsze = pvxRows.size();

                int colsze = tblrow.size();

                for (int y = row+1; y<row+joinrs && row+joinrs<=rowsze; y++) {
                    for (int x = column + 1; x < column + joincols && column + joincols <= colsze; x++) {
                        Point xy = new Point(x, y);
                        joinedRows.add(xy);
                    }
                }
            }
            else if (pdo.getJoinCols() > 0)
            {
                joinColumns(cellRect, row, column, spacingHeight, spacingWidth, tblrow, pdo, wid);
            }
            else if (pdo.getJoinRows() > 0)
            {
                joinRows(cellRect, row, column, spacingHeight, spacingWidth, pdo, wid);
            }

            // cells covered by a joined cell are not painted
            if (!joinedRows.isEmpty())
            {
                Iterator jrit = joinedRows.iterator();

                Point jrp;

                while (jrit.hasNext())
                {
                    jrp = (Point)jrit.next();
                    if (jrp.x == column && jrp.y == row)
                        return;
                }
            }

            Color c;

            if (JavXUtil.is6D)
                c = Color.white;
            else
                c = table.getGridColor();

            g.setColor(c);
            g.drawRect(cellRect.x, cellRect.y, cellRect.width-1, cellRect.height-1);
            cellRect.setBounds(cellRect.x+spacingWidth/2, cellRect.y+spacingHeight/2,
                      cellRect.width-spacingWidth, cellRect.height-spacingHeight);

            if (table.isEditing() && table.getEditingRow()==row &&
                table.getEditingColumn()==column)
            {
                if (pdo.overLapEnabled > 0)
                {
                    int noPaintCol = pdo.overLapEnabled;
                    Component component = table.getEditorComponent();
                    component.setBounds(cellRect.x, cellRect.y, table.getWidth(), cellRect.height);
                    component.validate();
                }
                else
                {
                    Component component = table.getEditorComponent();
                    component.setBounds(cellRect);
                    component.validate();
                }

            }
            else
            {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                Component component = table.prepareRenderer(renderer, row, column);

                if (component.getParent() == null)
                    rendererPane.add(component);

                rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
            }


            if (pdo.bottomLeftTick!=null)
            {
                g.setColor(pdo.bottomLeftTick);

                Graphics2D g2D = (Graphics2D)g;

                int xc = cellRect.x + spacingWidth/2;
                int yc = cellRect.y + spacingHeight/2 + cellRect.height;
                int tickSze = cellRect.height/2;

                int xp[] = { xc, xc, xc + tickSze};
                int yp[] = { yc, yc - tickSze, yc};

                Polygon btmPly = new Polygon(xp, yp, xp.length);

                g2D.fillPolygon(btmPly);

                g.setColor(c);

            }


            if (pdo.topLeftTick!=null)
            {
                g.setColor(pdo.topLeftTick);

                Graphics2D g2D = (Graphics2D)g;

                int xc = cellRect.x + spacingWidth/2;
                int yc = cellRect.y + spacingHeight/2 ;
                int tickSze = cellRect.height/2;

                int xp[] = { xc, xc, xc + tickSze};
                int yp[] = { yc, yc + tickSze, yc};

                Polygon btmPly = new Polygon(xp, yp, xp.length);

                g2D.fillPolygon(btmPly);

            }

            g.setColor(Color.BLACK);

            if (pdo.bottomBorder > 0)
            {
                int recY = cellRect.y + cellRect.height-pdo.bottomBorder;

                g.fillRect(cellRect.x, recY, cellRect.width, pdo.bottomBorder);
            }

            if (pdo.topBorder > 0)
            {
                g.fillRect(cellRect.x, cellRect.y, cellRect.width, pdo.topBorder);
            }


            if (pdo.rightBorder > 0)
            {
                int recX = cellRect.x + cellRect.width-pdo.rightBorder;

                g.fillRect(recX, cellRect.y, pdo.rightBorder, cellRect.height);
            }

            if (pdo.leftBorder > 0)
            {
                g.fillRect(cellRect.x, cellRect.y, pdo.leftBorder, cellRect.height);
            }

            g.setColor(c);
        }

        /** Join Rows Cell */

        private void joinRows(Rectangle cellRect, int row, int column, int spacingHeight, int spacingWidth, pvxCellData pdo, int wid) {
            int joinrs = pdo.getJoinRows();
            int joinheight = 0;
            int nRows = pvxRows.size();


            if (nRows >= joinrs + row) {
                for (int y = row; y < row + joinrs; y++) {
                    joinheight += table.getRowHeight(y);

                    if (y != row) {
                        Point xy = new Point(column, y);
                        joinedRows.add(xy);
                    }
                }

                if (wid == 0) wid = cellRect.width;

                cellRect.setBounds(cellRect.x + spacingWidth / 2, cellRect.y + spacingHeight / 2, wid, joinheight);
            }
        }

        /** Join Columns Cell */

        private void joinColumns(Rectangle cellRect, int row, int column, int spacingHeight, int spacingWidth, Vector tblrow, pvxCellData pdo, int wid) {
            int noPaintCol = pdo.getJoinCols();
            int tblRwSize = tblrow.size();

            for (int x = 0; x < noPaintCol && x + column < tblRwSize; x++)
            {
                pvxCellData curpdo = (pvxCellData)tblrow.elementAt(x+column);
                wid += curpdo.cWidth;

                if (x != 0) {
                    Point xy = new Point(x + column, row);
                    joinedRows.add(xy);
                }
            }

            cellRect.setBounds(cellRect.x + spacingWidth / 2, cellRect.y + spacingHeight / 2, wid, cellRect.height);
        }

    }

    public boolean editCellAt(int row, int column, EventObject e)
    {
        if (joinsUsed)
        {
            Vector rows = (Vector) pvxRows.elementAt(row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(column);

            if (pdo.getParentRow()>-1)
            {
                return super.editCellAt(pdo.getParentRow(), pdo.getParentColumn(), e);
            }
        }

        return super.editCellAt(row, column, e);
    }

    public boolean editCellAt(int row, int column)
    {
        if (joinsUsed)
        {
            Vector rows = (Vector) pvxRows.elementAt(row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(column);

            if (pdo.getParentRow() > -1)
            {
                return super.editCellAt(pdo.getParentRow(), pdo.getParentColumn());
            }
        }
        return super.editCellAt(row, column);
    }

    public void setVisible(boolean flag) {
        super.setVisible(flag);
    }


}
