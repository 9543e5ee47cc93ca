<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<removedNode><c:if test="${not empty removedNode}"><node id="${removedNode.ID}" parentId="${removedNode.parentId}" name="<c:out value="${removedNode.name}"/>"/></c:if></removedNode>
