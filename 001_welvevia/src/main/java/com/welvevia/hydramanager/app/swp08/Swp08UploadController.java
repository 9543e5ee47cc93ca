/*
 * Handles a multipart import. Form fields named impcb1 to impcb4 switch on the box label, port
 * label, port description and mapping flags, and each uploaded file is written to a temporary
 * file. Each temporary file is then read as CSV, validated according to the flags, and saved
 * through the delegate as patch-bay or physical data. Errors are collected as LineException lists
 * in the uploadErrors request attribute, and the temporary files are deleted after the import
 * loop.
 */
package com.welvevia.hydramanager.app.swp08;

import com.welvevia.hydramanager.domain.LineException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class Swp08UploadController implements Controller {
	private static Logger  logger = Logger.getLogger(Swp08UploadController.class);
	/**
	 * 2 MB is 2097152 bytes; uploaded items larger than this are kept on disk in the repository
	 * directory instead of in memory.
	 */
	private static final int IN_MEMORY_SIZE_THRESHOLD = 1024 * 1024 * 2; // 2 MB
	private Swp08Delegate delegate;

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		String nextPage = doIt(request,response);
		ModelAndView modelAndView = new ModelAndView(nextPage);		
		return modelAndView;
	}
	
	private String doIt(HttpServletRequest request, HttpServletResponse response) {

		String nextPage = "xml/sw08p/importResponse";
		ArrayList<File> tmpFiles = new ArrayList<File>();
		DiskFileItemFactory fileItemFactory = new DiskFileItemFactory();
		fileItemFactory.setSizeThreshold(IN_MEMORY_SIZE_THRESHOLD);
		fileItemFactory.setRepository(new File("/tmp/"));
		ServletFileUpload uploadHandler = new ServletFileUpload(fileItemFactory);	
		// All four flags start false, and only the checkboxes present in the form turn them on, so
		// the flags match exactly the boxes that were checked.
		UpdateFlags updateFlags = new UpdateFlags(false);
		
		try {
			List items = uploadHandler.parseRequest(request);
			Iterator itr = items.iterator();
			while (itr.hasNext()) {
				FileItem item = (FileItem) itr.next();
				if (item.isFormField()) {
					if ("impcb1".equalsIgnoreCase(item.getFieldName())) {
						updateFlags.setBoxLabel(true);
					}
					
					if ("impcb2".equalsIgnoreCase(item.getFieldName())) {
						updateFlags.setPortLabel(true);
					}
					
					if ("impcb3".equalsIgnoreCase(item.getFieldName())) {
						updateFlags.setPortDescription(true);
					}
					
					if ("impcb4".equalsIgnoreCase(item.getFieldName())) {
						updateFlags.setMapping(true);
					}		
					
				} else {
					// store under a server-chosen name, not the client-supplied path
					File file = File.createTempFile("swp08", ".csv");
					item.write(file);
					tmpFiles.add(file);		
				}					
			}
		} catch (Exception ex) {
			System.out.println(ex);
			ArrayList<LineException> uploadErrs = new ArrayList<LineException>();
			uploadErrs.add(new LineException(0, ex.getMessage()));
			request.setAttribute("uploadErrors", uploadErrs);
		}

		CsvImporter imp = new CsvImporter();
		for (File f : tmpFiles) {
			ArrayList<LineException> lst = new ArrayList<LineException>();
			try {
				FileInputStream s = new FileInputStream(f);
				long start = System.currentTimeMillis();
				Swp08File file;
				try {
					file = imp.read(s);
				} finally {
					s.close();
				}
				long end = System.currentTimeMillis();
				if (logger.isDebugEnabled()) {
					logger.debug("Time to read csv file -->" + (end - start));
				}
				boolean valid = true;

				if (isHydraPatchBayFile(file)) {
					// checkForInvalidDesks and checkForDuplicates report whether problems were
					// found, hence the negation, while checkLabelInvalidCharacters reports
					// validity directly. Each check runs only if the earlier ones passed.
					valid = !delegate.checkForInvalidDesks(file.getEntries(), lst);
				}
				
				if (valid && ( updateFlags.isBoxLabel() || updateFlags.isPortDescription() || updateFlags.isPortLabel() ) ) {
					valid = delegate.checkLabelInvalidCharacters(file.getEntries(), lst);
				}
				
				if (valid && updateFlags.isMapping()) {
					valid = !delegate.checkForDuplicates(file.getEntries(), lst);
				}

				if (valid) {
					if (isHydraPatchBayFile(file)) {
						delegate.saveFilePatchPoint(file, updateFlags);
					} else {
						delegate.saveFilePhysicalEntry(file, updateFlags);
					}
					delegate.notifyUpdate();
					// labelsUpdated is called after notifyUpdate, and only when at least one label
					// flag was set.
					if ( updateFlags.isBoxLabel() || updateFlags.isPortDescription() || updateFlags.isPortLabel() ) {
						delegate.labelsUpdated();
					}
				}

			} catch (LineException e) {
				lst.add(e);
				// Validation failures fill lst without throwing, so the loop moves on to the next
				// file, but a thrown exception stops the loop and later files are not imported.
				// The finally block still stores the errors, and each file's list replaces
				// uploadErrors, including any list set by the parsing step.
				break;
			} catch (Exception e) {
				lst.add(new LineException(0, e.getMessage()));
				break;
			} finally {
				if (lst.size() > 0) {
					request.setAttribute("uploadErrors", lst);
				}
			}
		}

		for (File f : tmpFiles) {
			f.delete();
		}
		
		return nextPage;
	}
	
	private boolean isHydraPatchBayFile(Swp08File w) {
		return w.isPatchPoint();
	}
	
	public void setDelegate(Swp08Delegate delegate) {
		this.delegate = delegate;
	}
}
