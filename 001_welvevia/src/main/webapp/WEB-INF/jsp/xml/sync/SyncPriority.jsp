<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<syncPriority deskTypeOrdinal="${deskTypeOrdinal}" sampleRate="<c:out value="${SampleRate}"/>"><c:forEach items="${SyncPriority}" var="b">
  <client id="${b.clientId}" deskType="${b.clientDeskType.ordinal()}" locking="${b.locking}" resetAvailable="${b.resetAvailable}"
          splitRouter="${b.splitRouter}" activeStatus="${b.activeStatus}" activePriority="${b.activeSyncPriorityType.descripion}"
          inactiveStatus="${b.inactiveStatus}" inactivePriority="${b.inactiveSyncPriorityType.descripion}">
    <active><c:out value="${b.activeStatusDescription}"/></active>
    <inactive><c:out value="${b.inActiveStatusDescription}"/></inactive><c:forEach items="${b.srcPrioritys}" var="p">
    <priority pos="${p.orderPos.priortyPosition}" name="${p.orderPos.descripion}" source="${p.sourceType.index}" rate="${p.videoRate.index}"
              state="${b.getActiveStatusDescription(p)}" icon="${b.getPrimaryIconURL(p)}" inactiveIcon="${b.getSecondaryIconURL(p)}"><c:out value="${p.description}"/></priority></c:forEach>
  </client></c:forEach>
</syncPriority>
