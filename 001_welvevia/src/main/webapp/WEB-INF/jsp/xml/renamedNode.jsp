<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<renamedNode><c:if test="${not empty renamedNode}"><node id="${renamedNode.ID}" parentId="${renamedNode.parentId}" name="<c:out value="${renamedNode.name}"/>"/></c:if></renamedNode>
