<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<ports><c:forEach items="${getPorts}" var="p">
  <port nodeId="${p.treeTableEntry.nodeID}" portId="${p.treeTableEntry.portId}" groupId="${p.treeTableEntry.groupID}" groupSortOrder="${p.treeTableEntry.groupSortOrder}" boxName="<c:out value="${p.boxName}"/>" boxType="<c:out value="${p.boxType}"/>" typeClass="${p.typeClass}" style="${p.hydraResourcePortsEntry.styleId}" portName="<c:out value="${p.portName}"/>"/></c:forEach>
</ports>
