package lorrirex;

/**
 * public interface implemented by a subject that can be observed
 */
public interface MNEM_WSubject
{
   /**
    * Registers an observer for updateMNEM_W calls; removeMNEM_WObserver takes it off again.
    */
   void addMNEM_WObserver(MNEM_WObserver evtObsrvr);
   void removeMNEM_WObserver(MNEM_WObserver evtObsrvr);
}
