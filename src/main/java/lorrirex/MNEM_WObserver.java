package lorrirex;

/**
 *   public interface implemented by MNEM_WSubject's observers
 */
public interface MNEM_WObserver
{
   /**
    * Takes the subject as its argument, so one observer registered with several subjects can tell
    * which one changed.
    */
   void updateMNEM_W(MNEM_WSubject subj);
}
