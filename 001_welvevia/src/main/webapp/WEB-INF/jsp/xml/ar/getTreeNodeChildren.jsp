<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<nodes parentId="${ParentID}" parentType="${ParentType}"><c:forEach items="${TreeNodeChildren}" var="n">
  <node id="${n.nodeID}" type="${n.treeResourceType.ordinal()}" folder="${n.folder}" leaf="${n.leaf}" name="<c:out value="${n.name}"/>"/></c:forEach>
</nodes>
