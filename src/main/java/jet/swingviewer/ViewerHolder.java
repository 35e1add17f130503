package jet.swingviewer;

import jet.JRStopEngineException;
import jet.thinviewer.JReportViewer;

/**
 * This is a thin wrapper around one JReportViewer. Navigation methods catch JRStopEngineException,
 * print the trace, and return 0 or null.
 */
public class ViewerHolder {

    JReportViewer viewer = null;

    public ViewerHolder() {
    }
    /**
     * get the current page number
     */
    public int getCurrentPageNumber() {
      // addViewer must be called first; viewer is null before that and after clearMem.
      return viewer.getCurrentPageNumber();
    }
    
    public JReportViewer getViewer(){
      return viewer;
    }
    
    /**
     * goto the desired page
     * @param pageNumber the page to go to
     */
    public int toPage(int pageNumber){
      try{
        return viewer.toPage(pageNumber);
      }catch(JRStopEngineException e){
        e.printStackTrace();
      }
      // Returns 0 when the engine stops.
      return 0;
    }
    
    /**
     * go to the first page
     */
    public String firstPage(){
      try{
        return viewer.firstPage();
      }catch(JRStopEngineException e){
        e.printStackTrace();
      }
      // Returns null when the engine stops, and so do the other page moves.
      return null;
    }
   /**
    * go to next page
    */
   public String nextPage() {
     try{
       return  viewer.nextPage();
     }catch(JRStopEngineException e){
       e.printStackTrace();
     }
     return null;
    }
    
   /**
    * go to last page    
    */
   public String lastPage() {
     try{
       return viewer.lastPage();
     }catch(JRStopEngineException e){
       e.printStackTrace();
     }
     return null;

    }
   
   /**
    * is in the end of report
    */
   public boolean reportEnd() {

     return viewer.reportEnd();

    }
   
   /**
    * reload the report    
    */
   public void reload(){
     viewer.reload();
   }
   
   /**
    * go to next history.
    */
   public void forward() {
     // History forward maps to the viewer's redo, and back maps to undo.
     try{
       viewer.redo();
     }catch(JRStopEngineException e){
       e.printStackTrace();
     }
    }
   
   /**
    * go to previous page
    */
   public String prevPage() {
     try{
       return viewer.prevPage();
     }catch(JRStopEngineException e){
       e.printStackTrace();
     }
     return null;  
    }

    /**
     * add a viewer report
     * @param view the viewer to hold
     */
   
   public void addViewer(JReportViewer view) {
        // Replaces any viewer held before.
        viewer = view;
    }
    
    /**
     * return the total page number of the report
     */
    
    public int getTotalPageNumber() {
   
        return viewer.getTotalPageNumber();

    }
    /**
     * go to previous history
     */
   
    public void back() {
     try{
        viewer.undo();
      }catch(JRStopEngineException e){
        e.printStackTrace();
      } 
     }
   
     /**
      * The viewer is cleared and dropped once; a second call skips that step.
      */
     public void clearMem(){
       if(viewer!=null)
         {
           viewer.clearMem();
           viewer = null;
           
         }
       
       try{
         finalize();
       }catch(java.lang.Throwable t){
         
       }
     }

}
