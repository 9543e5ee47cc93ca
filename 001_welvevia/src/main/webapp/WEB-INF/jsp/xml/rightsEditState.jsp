<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<branches><c:forEach items="${BRANCH_STATUSES}" var="b">
  <branch num="${b.branchNum}" node="${b.nodeId}" type="${b.nodeType.ordinal()}" studio="${b.studioNumber}" status="${b.editStatus}" tainted="${b.tainted}" showAlert="${b.showAlert}" alertState="${b.alertState}"/></c:forEach>
</branches>
