<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<importResponse ok="${empty uploadErrors}"><c:forEach items="${uploadErrors}" var="e">
  <error line="${e.line}" message="<c:out value="${e.message}"/>"/></c:forEach>
</importResponse>
