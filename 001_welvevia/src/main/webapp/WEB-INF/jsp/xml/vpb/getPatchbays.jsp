<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<bays selectedNodeId="${selectedNodeId}"><c:forEach items="${bays}" var="d">
  <desk id="${d.ID}" name="<c:out value="${d.name}"/>"><c:forEach items="${d.children}" var="b"><c:if test="${b.folder}">
    <bay id="${b.ID}" name="<c:out value="${b.name}"/>" inputs="${fn:length(b.inputPorts)}" outputs="${fn:length(b.outputPorts)}"/></c:if></c:forEach>
  </desk></c:forEach>
</bays>
