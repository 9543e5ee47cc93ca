<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<patchList><c:forEach items="${PatchingListResponse}" var="e">
 <entry sourceID="${e.sourceID}" sourceLabel="<c:out value="${e.sourceLabel}"/>" sourceType="<c:out value="${e.sourceType}"/>" sourceTypeName="<c:out value="${e.sourceTypeName}"/>" destID="${e.destID}" destLabel="<c:out value="${e.destLabel}"/>" destType="<c:out value="${e.destType}"/>" dstTypeName="<c:out value="${e.dstTypeName}"/>"/></c:forEach>
 <newlyAdded><c:forEach items="${PatchingListResponseNewlyAdded}" var="e">
  <entry sourceID="${e.sourceID}" sourceLabel="<c:out value="${e.sourceLabel}"/>" sourceType="<c:out value="${e.sourceType}"/>" sourceTypeName="<c:out value="${e.sourceTypeName}"/>" destID="${e.destID}" destLabel="<c:out value="${e.destLabel}"/>" destType="<c:out value="${e.destType}"/>" dstTypeName="<c:out value="${e.dstTypeName}"/>"/></c:forEach>
 </newlyAdded>
</patchList>
