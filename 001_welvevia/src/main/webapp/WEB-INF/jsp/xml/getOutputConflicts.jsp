<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<outputConflicts hasPatchResponses="${outputConflicts.hasPatchResponses}"><c:forEach items="${outputConflicts.outputConflictDisplayDataList}" var="o" varStatus="s">
 <conflict index="${s.index}" existingSourceName="<c:out value="${o.existingSourceName}"/>" newSourceName="<c:out value="${o.newSourceName}"/>" destinationName="<c:out value="${o.destinationName}"/>" destinationOwner="<c:out value="${o.destinationOwner}"/>" patchVal="${o.patchVal}" value="${o.patchSource.hardwareId}:${o.patchSource.portId}:${o.patchDestination.hardwareId}:${o.patchDestination.portId}:${o.patchVal}"/></c:forEach>
</outputConflicts>
