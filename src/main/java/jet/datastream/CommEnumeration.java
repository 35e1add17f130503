package jet.datastream;

import com.jinfonet.util.JRLog;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import jet.JRStopEngineException;
import jet.util.TreeIterater;

/**
 * A Communicator page enumeration object iterates over all pages of a given comm and its linked
 * comms.
 * <P>
 * CommEnumeration has only nextElement() and hasMoreElements() methods. It is only for 
 * internal use.
 */
public class CommEnumeration implements Enumeration
{
	/**
	 * The next page to fetch from currentComm, counted from 1. Once it passes pageCount, the
	 * enumeration moves to the next node.
	 */
	int nextPage;
	int pageCount;
	int firstPage = 1;
	
    /** The next communicator to retrieve pages from */
	Communicator currentComm; 
    /** Root Communicator */
	Communicator rootComm; 
    /** Iterator over the tree of linked CommNodes */
	TreeIterater nodeIterator; 

	/**
	 * Create a new CommEnumeration on the given communicator. It is only for a single stream.
	 *
	 * @param comm a Communicator that is not null.
	 */
	public CommEnumeration(Communicator comm)
	{
		rootComm = comm;
		nodeIterator = new TreeIterater(new CommNode(comm), false, false);
		initComm(comm);		
	}

	private void initComm(Communicator comm)
	{
		currentComm = comm;
		// page numbers start at 1
		nextPage = 1;
		pageCount = currentComm.getPageNum();

		if(JRLog.isTrace(6))
			JRLog.trace(6,
					"in initComm of CommEnumeration, total page Number is: " + pageCount);
	}

	/**
	 * return if this enumeration has more pages
	 * 
	 * @return true if this enumeration object has more pages, false otherwise
	 */
	public boolean hasMoreElements()
	{
		// The current comm is used up, so the next linked comm is loaded. A null node means the
		// tree is exhausted.
		if(nextPage > pageCount)
		{
			CommNode node = (CommNode) nodeIterator.next();
			if(node == null)
				return false;
			initComm(node.getComm());
		}
		return true;
	}

	/**
	 * Returns the next page in this enumeration.
	 *
	 * @return DSPage the next page from the comm, or a linked comm.
	 * @throws NoSuchElementException if no more pages are available or the task has been cancelled
	 */
	public Object nextElement() throws NoSuchElementException
	{
		DSPage currentPage = null;
		if(nextPage > pageCount)
		{
			if(!hasMoreElements())
				throw new NoSuchElementException();
		}
		try
		{
			// nextPage is incremented before the fetch, so a cancelled fetch still uses up that
			// page number.
			currentPage = currentComm.getPage(nextPage++ );
		}
		catch(JRStopEngineException ex)
		{
			if(JRLog.isError(2))
				JRLog.error(2, ex);
			// Cancellation surfaces as NoSuchElementException, because Enumeration cannot throw
			// checked exceptions.
			throw new NoSuchElementException("The task has been cancelled.");
		}
			
		return currentPage;
	}

	/**
	 * 
	 * @return Communicator current Communicator
	 */
	public Communicator getCurrentCommunicator()
	{
		return currentComm;
	}
}
