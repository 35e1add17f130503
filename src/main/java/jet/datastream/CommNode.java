/*
 * Wraps one Communicator as a tree node: getChildren builds a child node for each linked
 * communicator, and getComm returns the wrapped one.
 */
package jet.datastream;

import com.jinfonet.util.JRLog;

import java.util.Vector;

import jet.util.Containable;

public class CommNode implements Containable
{
  // current commmunicator
  private Communicator comm = null;	
  
  public CommNode(Communicator comm)
  {
	this.comm = comm;
  }

  public Vector getChildren()
  {
  	Vector linkedComms = new Vector();
  	try 
  	{
  		// Link indexes start at 1 and stop at the first null or out-of-bounds index.
  		for(int i = 1;;i++)
		{
	  		Communicator subComm = comm.getLinkedComm(i);
		  	if(subComm == null)
				break;
			linkedComms.addElement(new CommNode(subComm));
		}
	}
	catch(ArrayIndexOutOfBoundsException ex)
	{
		JRLog.trace(3, 300019);
	}
	return linkedComms;  
  }
  
  public Communicator getComm()
  {
   	return comm;  
  } 
}
