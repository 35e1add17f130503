/*
 * Passed to readProperties by the stream being read; DSField, for example, takes its locale and
 * time zone from getCommunicator.
 */
package jet.datastream;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.JFieldValueNLSManager;

/**
 * A data stream: gives the result objects read from it their templates, records and communicator.
 */
public interface DSDataStreamable
{
	public DSTemplatible getTemplate(short index);

	public JFieldValueNLSManager getNlsManager();

	public Communicator getCommunicator();

	public JRecord getRecord(int index);

	public JRecord getCalculateRecord(int index);

	/**
	 * @return the BODY index of this stream, -1 for the main stream
	 */
	public int getSubIndex();
}
