<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<alerts><c:forEach items="${ALERT_STATUSES}" var="a">
  <alert id="${a.id}" type="${a.type}" status="${a.status}" parent="${a.parent}" alertState="${a.alertState}"/></c:forEach>
</alerts>
