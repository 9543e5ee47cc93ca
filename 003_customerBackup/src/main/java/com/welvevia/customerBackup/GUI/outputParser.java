package com.welvevia.customerBackup.GUI;

import com.welvevia.customerBackup.IBackup;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/** This is a thread which parses the output from the backup to the screen
 */
public class outputParser implements Runnable{
	private IBackup mode_; //backup which we want to monitor
	private JTextArea pane_; //pane in which to write
	private JButton cancelButton_; //cancel button to modify when backup finishes
	private JProgressBar bar_;

	/** Constructor for parser thread.
	 * @param mode Backup process which we were started from and are monitoring
	 * @param pane Pane in which to write output of backup - we will take this over
	 * @param button Cancel button
	 * @param bar Progress bar
	 */
	public outputParser(IBackup mode, JTextArea pane, JButton button, JProgressBar bar) {
		mode_ = mode;
		pane_ = pane;
		cancelButton_ = button;
		bar_ = bar;
	}

	/**Parsing thread.
	 * Takes over System.out and System.err
	 * Checks the status to determine if the backup is running or finished, and acts accordingly
	 * If something has been written to the output stream it is read in and displayed to the pane
	 */
	public void run(){
		try {
			// Must equal the size of buff, so that n == length means the last read filled the
			// buffer.
			int length = 65535;
			PipedOutputStream output = new PipedOutputStream();
			// The pipe holds at most 65535 bytes; code printing to the console blocks once it is
			// full, until this loop reads.
			PipedInputStream input = new PipedInputStream(output, 65535);
			PrintStream oldOut = System.out;
			PrintStream oldErr = System.err;
			// Both streams write into the same pipe, so normal and error output appear interleaved
			// in one pane.
			System.setOut(new PrintStream(output));
			System.setErr(new PrintStream(output));
			byte[] buff = new byte[65535];
			int n = 0;
			while((mode_.getStatus() == IBackup.Status.RUNNING) || (mode_.getStatus() == IBackup.Status.NOT_STARTED)){
				if(n != length) //We have written a whole lot, no need to sleep
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						//Do nothing
					}
				if(input.available() > 0){
					n = input.read(buff);
					if(n > 0 ) 
						pane_.append(new String(buff, 0, n));
				}
				else {
					// Resetting n makes the next pass sleep again.
					n = 0;
				}
				bar_.setValue(mode_.getProgress());
			}
			System.setOut(oldOut);
			System.setErr(oldErr);
			while(input.available() > 0){
				n = input.read(buff);
				if(n > 0)
					pane_.append(new String(buff, 0, n));
			}
			output.close();
			input.close();
			cancelButton_.setText("Finish");
		} catch (IOException e) {
			pane_.append("Error reading output stream!");
		}
	}
}
