<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<salvos><c:forEach items="${PatchingListSalvos}" var="s">
 <salvo id="${s.salvoId}" name="<c:out value="${s.name}"/>" description="<c:out value="${s.description}"/>" modifiedBy="<c:out value="${s.modifiedBy}"/>" created="<c:out value="${s.createdAsString}"/>" modified="<c:out value="${s.modifedAsString}"/>"/></c:forEach>
</salvos>
