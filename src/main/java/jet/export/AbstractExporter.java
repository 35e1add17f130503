/*
 * Holds the communicator and export listeners every exporter uses, declares the file and stream
 * exports, and gives checks that log an error and throw ExpException with a matching code for a
 * bad file name, a null stream or a failed write. waitCommunicator blocks until the engine has
 * finished the result, so it needs _commu set first.
 */
package jet.export;

import com.jinfonet.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.Communicator;

/**
 * What every exporter shares: the communicator of the result it writes, the listeners told of
 * failures it passes over, and the checks of its output.
 */
public abstract class AbstractExporter {
	protected Communicator _commu;
	protected ExportListener[] listeners;

	public ExportListener[] getListeners() {
		return listeners;
	}

	/**
	 * Writes the result to the file, or to the files that start with its name.
	 * @return the names of the files written
	 */
	public abstract List exportToFile(String fileName) throws ExpException, JRStopEngineException;

	public abstract void exportToStream(OutputStream stream) throws ExpException, JRStopEngineException;

	/**
	 * Throws when no file can be written under the name: it is missing, a folder, or its folder
	 * does not exist.
	 */
	protected void checkFilePathExist(String fileName) throws ExpException {
		// The absolute path gives even a bare file name a parent folder, the working folder, to
		// test.
		File file = fileName == null ? null : new File(fileName).getAbsoluteFile();
		// A root path is a folder, so the check stops before asking for its parent.
		if (file == null || file.isDirectory() || !file.getParentFile().isDirectory()) {
			// The error is logged only when logging at that level is on; the exception is thrown
			// either way.
			if (JRLog.isError(2))
				JRLog.error(2, 2400001, fileName);
			throw new ExpException(400001);
		}
	}

	protected void checkOutputStream(OutputStream stream) throws ExpException {
		if (stream == null) {
			if (JRLog.isError(2))
				JRLog.error(2, 2400002, "");
			throw new ExpException(400002);
		}
	}

	/**
	 * Always throws: an ExpException with the failed write to the file (toFile) or to the stream
	 * as its cause.
	 */
	protected void treatIOException(IOException e, String fileName, boolean toFile) throws ExpException {
		if (JRLog.isError(2))
			JRLog.error(2, toFile ? 2400003 : 2400004, toFile ? fileName : e.toString());
		// The code tells a failed file write (400003) from a failed stream write (400004), and the
		// IOException is kept as the cause.
		throw new ExpException(toFile ? 400003 : 400004, e);
	}

	/**
	 * Waits until the engine has finished the result.
	 */
	protected void waitCommunicator() {
		_commu.waitFinished();
	}
}
