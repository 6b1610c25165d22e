/*
 * Times one interval at a time with static, shared state: start records the time, stop freezes it,
 * and getElapsedTime reports the interval and then clears it.
 */
package mirilia;

/** 
 * utility class to measure performance 
 */  

public class Stopwatch{ 


  private  static long startTime = -1; 
  private  static long stopTime = -1; 
  private  static boolean running = false; 

  public static void start() { 
    startTime = System.currentTimeMillis(); 
    running = true; 
  } 

  public static void stop()  { 
     stopTime = System.currentTimeMillis(); 
    running = false; 
  } 

  //elapsed time in milliseconds 
  public static long getElapsedTime() { 
    long elapsed; 
    // Gives 0 if never started, the time so far while running, else stop minus start; the call
    // then stops and resets, so a second call gives 0.
    if (startTime == -1) { 
      elapsed = 0; 
    } 
    else { 
      if (running){
          elapsed = System.currentTimeMillis() - startTime; 
      }
      else  elapsed = stopTime - startTime; 
    } 
    System.out.println( " ElapsedTime = " + elapsed);                    
    stop();
    reset();
    return elapsed;
  } 
 
  public static void reset() { 
  	startTime = -1; 
  	stopTime = -1; 
  	running = false; 
  }
  
   
}
