/*
 * Runs as a program: shows the viewer in an 800×600 frame that exits on close, loads the result
 * file named by the first argument and prints the status the load leaves.
 */
package jet.bean;

import javax.swing.JFrame;

/**
 * Example of the viewer bean in a host program: a frame holding a JRResultViewer with its page
 * buttons, showing the result file named on the command line.
 */
public class ResultViewerExample
{
	public static void main(String[] args)
	{
		JRResultViewer viewer = new JRResultViewer(true);
		JFrame frame = new JFrame(args[0]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(viewer);
		frame.setSize(800, 600);
		frame.setVisible(true);
		viewer.setReportName(args[0]);
		viewer.runReport();
		System.out.println(viewer.getStatus());
	}
}
