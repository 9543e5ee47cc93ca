<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<crumbTrail type="${type}">
 <path><c:forEach items="${path}" var="n">
  <node id="${n.ID}" name="<c:out value="${n.name}"/>" resourceType="${n.treeTableEntry.resourceType.ordinal()}"/></c:forEach>
 </path>
 <folders><c:forEach items="${folders}" var="f">
  <folder id="${f.nodeID}" name="<c:out value="${f.name}"/>" resourceType="${f.resourceType.ordinal()}"/></c:forEach>
 </folders>
 <groups><c:forEach items="${ports}" var="g">
  <group number="${g.groupNumber}"><c:forEach items="${g.portPatchEntrys}" var="p">
   <port portId="${p.portId}" endPoint="${p.endPoint}" boxId="${p.boxId}" nodeId="${p.nodeId}" label="<c:out value="${p.label}"/>" description="<c:out value="${p.description}"/>" type="<c:out value="${p.type}"/>" typeClass="${p.typeClass}" style="${p.style}" portNumber="${p.portNumber}" disabled="${p.disabled}" info="<c:out value="${p.info}"/>"><c:if test="${p.hydraPortsAudioInputEntry != null}">
    <audio gain="${p.hydraPortsAudioInputEntry.gain}" phantomPower="${p.hydraPortsAudioInputEntry.phantomPower}" src="${p.hydraPortsAudioInputEntry.src}" shared="${p.hydraPortsAudioInputEntry.assumedShared}"/></c:if><c:forEach items="${p.links}" var="l">
    <link portId="${l.portId}" label="<c:out value="${l.label}"/>" status="${l.patchResponseStatus}" disabled="${l.disabled}"/></c:forEach>
   </port></c:forEach>
  </group></c:forEach>
 </groups>
</crumbTrail>
