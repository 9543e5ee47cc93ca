<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<box userName="<c:out value="${userName}"/>" isStagebox="${isStagebox}"><c:forEach items="${ports}" var="p">
  <port id="${p.id}" portId="${p.portId}" style="${p.styleId}" input="${p.input}" name="<c:out value="${p.name}"/>"/></c:forEach>
</box>
