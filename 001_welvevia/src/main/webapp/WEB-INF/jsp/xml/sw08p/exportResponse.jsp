<%@ page contentType="text/xml; charset=UTF-8" %><%
    // The prepared CSV (Swp08Controller) and its download (Swp08RetrievalController): the file itself, as an attachment.
    String data = (String) request.getAttribute("EXPORT_DATA");
    if (data != null) {
        response.setContentType("text/csv; charset=UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + request.getAttribute("EXPORT_FILENAME") + "\"");
        out.write(data);
        return;
    }
%><?xml version="1.0" encoding="UTF-8"?>
<exportResponse/>
