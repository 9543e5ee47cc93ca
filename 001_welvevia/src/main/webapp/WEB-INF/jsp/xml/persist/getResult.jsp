<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<state><c:forEach items="${RESULT}" var="e">
  <value name="<c:out value="${e.key}"/>"><c:out value="${e.value}"/></value></c:forEach>
</state>
