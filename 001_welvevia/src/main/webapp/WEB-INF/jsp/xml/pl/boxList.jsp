<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<boxes><c:forEach items="${BOXES}" var="b">
  <box hid="${b.hid}" label="<c:out value="${b.label}"/>" userLabel="<c:out value="${b.userLabel}"/>" defaultLabel="<c:out value="${b.defaultLabel}"/>" type="<c:out value="${b.type}"/>" tagClass="<c:out value="${b.tagClass}"/>" numInputs="${b.numInputs}" numOutputs="${b.numOutputs}"/></c:forEach>
</boxes>
