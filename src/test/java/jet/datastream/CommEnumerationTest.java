/*
 * Builds three communicators linked in a chain, root to linked to nested. It checks that
 * CommEnumeration returns the root's pages, then the linked one's, then the nested one's, in that
 * order, and then reports no more elements.
 */
package jet.datastream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * CommEnumeration gives the pages of a communicator, then those of its linked communicators.
 */
public class CommEnumerationTest
{
	@Test
	public void walksEveryPageOfTheCommunicatorAndItsLinkedOnes()
	{
		DSPage[] rootPages = {new DSPage(), new DSPage()};
		DSPage[] linkedPages = {new DSPage(), new DSPage(), new DSPage()};
		DSPage[] nestedPages = {new DSPage()};
		// The chain is built from the inside out because each communicator takes its linked ones
		// when it is created.
		Communicator nested = DSModelTestSupport.communicator(nestedPages, new Communicator[0]);
		Communicator linked = DSModelTestSupport.communicator(linkedPages, new Communicator[] {nested});
		Communicator root = DSModelTestSupport.communicator(rootPages, new Communicator[] {linked});

		CommEnumeration e = new CommEnumeration(root);
		// The nested page comes last, which shows that the walk follows links more than one level
		// deep.
		DSPage[] expected = {rootPages[0], rootPages[1], linkedPages[0], linkedPages[1], linkedPages[2], nestedPages[0]};
		for(int i = 0; i < expected.length; i++)
			assertSame("page " + i, expected[i], e.nextElement());
		assertFalse(e.hasMoreElements());
	}
}
