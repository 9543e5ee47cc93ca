<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<portInfo><c:forEach items="${info}" var="i">
 <port id="${i.hydraResourcePortsEntryId}"><c:forEach items="${i.portInfoDataIconStringList}" var="icon"><icon><c:out value="${icon}"/></icon></c:forEach></port></c:forEach>
</portInfo>
