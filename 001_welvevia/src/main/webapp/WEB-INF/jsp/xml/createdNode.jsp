<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<createdNode><c:if test="${not empty newNode}"><node id="${newNode.ID}" parentId="${newNode.parentId}" name="<c:out value="${newNode.name}"/>"/></c:if></createdNode>
