package beldavio;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A simple Linked List for graphic Objects.
 */

public class LinkedList {
    /**
     * Node of a doubly linked chain. val is never null because the constructor rejects null.
     */
    public class LinkedListEntry {
        public ImageVector val = null;
        public LinkedListEntry next = null;
        public LinkedListEntry prev = null;

        public LinkedListEntry(ImageVector obj) {
            if(obj == null) throw new NullPointerException();
            val = obj;
        }
    }

    public LinkedListEntry start = null;
    public LinkedListEntry end = null;
    /**
     * Kept in step by addElement and removeElement. clearImages() sets it back to 0.
     */
    public int numElements;

    /**
     * Appends at the end in constant time. Duplicate names are allowed, but find returns the first
     * match, so removal and lookup only reach the earliest one.
     */
    public void addElement(ImageVector obj) {
        if(obj == null) throw new NullPointerException();
        LinkedListEntry newElement = new LinkedListEntry(obj);
        numElements++;
        /*
         * first element
         */
        if(start == null) {
            start = newElement;
            end = newElement;
        /*
         * append at end
         */
        } else {
            end.next = newElement;
            newElement.prev = end;
            end = newElement;
        }
    }

    /**
     * Unlinks the first entry whose vector name matches and returns false if there is none.
     * Removing the only entry leaves start and end both null.
     */
    public boolean removeElement(String vectName) {
        if(vectName == null) throw new NullPointerException();
        LinkedListEntry delEntry = find(vectName);
        if(delEntry == null) return false; // not found

        numElements--;
        /*
         * delEntry is first element, remove it
         */
        if(delEntry == start) {
            start = delEntry.next;
        /*
         * delEntry is not the first element, previous element will know where
         * next will be from now on
         */
        } else {
            delEntry.prev.next = delEntry.next;
        }

        /*
         * delEntry is last element, remove it
         */
        if(delEntry == end) {
            end = delEntry.prev;
        /*
         * delEntry is not the last element, next element will know where
         * previous will be from now on
         */
        } else {
            delEntry.next.prev = delEntry.prev;
        }

        return true; // success
    }

    /**
     * Linear scan from start, and the first entry with an equal name wins.
     */
    private LinkedListEntry find(String vectName) {
        if(isEmpty() || vectName == null) return null;

        LinkedListEntry tmp = start;
        while(tmp != null) {
            if(tmp.val.getVectorName().equals(vectName)) return tmp;
            tmp = tmp.next;
        }
        return null;
    }

    public boolean contains(String vectName) {
        if(find(vectName) == null) return false;
        return true;
    }

    public ImageVector getEntry(String vectName) {
        LinkedListEntry toReturn = find(vectName);
        if(toReturn == null) return null;
        else return toReturn.val;
    }

    /**
     * Painting is not required when the only vector is an empty or missing "*default*" one.
     */
    public boolean requiresPaint() {
    	// Example: a list holding only an empty "*default*" vector needs no paint. One shape in
    	// it, or any second vector, makes painting required.
    	ImageVector iv=getEntry("*default*");
    	if(iv != null) {
    		if(iv.size() == 0 && numElements == 1) return false;
    		else return true;
    	}
        return numElements != 0;
    }

    public boolean isEmpty() {
        if(start == null) return true;
        else return false;
    }

    public void clearImages() {
        //Dispose of the graphic objects of the first vector, then empty the list
        Enumeration elms=elements();
        //get first one and make assumption that only
        // have ImageVector
        if (elms.hasMoreElements()) {
        	Object imageV=elms.nextElement();
        	if(imageV instanceof ImageVector) {
        		ImageVector graphics=(ImageVector)imageV;
        		for (int x=0,sizeV=graphics.size();x<sizeV;x++) {
        			// The cast throws ClassCastException if the first vector holds anything other
        			// than graphicObj, and then the list is not emptied.
        			graphicObj go=(graphicObj)graphics.get(x);
        			go.dispose();
        		}
        		graphics.clear();
        	}
        }
        // Only the head and tail are dropped and the entries stay linked to each other, so an
        // enumeration already under way still walks the old chain.
        start = null;
        end = null;
        numElements = 0;
    }

    /* return Enumeration over all elements in the list */
    public Enumeration elements() {
        return new LinkedListEnumerator(this);
    }

    public LinkedListEntry getLinkedListEntry() {
        return start;
    }

    /**
     * Walks from start along next. It is not fail-fast, so changes during iteration go undetected.
     */
    class LinkedListEnumerator implements Enumeration {
        protected LinkedListEntry pos;

        public LinkedListEnumerator(LinkedList list) {
/*
* set start element to first entry
*/
            pos = list.start;
        }

        public boolean hasMoreElements() {
            if(pos != null) return true;
            else return false;
        }

        public Object nextElement() {
            if(pos == null) throw new NoSuchElementException();

            LinkedListEntry tmp = pos;
            // Advances before returning, so removing the returned entry does not break the walk.
            pos = pos.next;

            return tmp.val;
        }
    }
}
