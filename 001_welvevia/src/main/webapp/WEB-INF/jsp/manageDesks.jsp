<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/html; charset=UTF-8" %><%
    pageContext.setAttribute("deskTypes", com.welvevia.hydramanager.domain.DeskTypes.values());
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Desks</title>
</head>
<body>
<h1>Desks</h1>
<table border="1" cellpadding="3">
  <tr><th>Id</th><th>Type</th><th>Label</th><th>Number</th><th></th></tr>
  <c:forEach items="${desks}" var="d">
  <tr>
    <td><c:out value="${d.deskId}"/></td>
    <td><select name="deskType" form="desk${d.deskId}"><c:forEach items="${deskTypes}" var="t" varStatus="s">
      <option value="${s.index}"<c:if test="${t.title == d.deskTitle}"> selected</c:if>><c:out value="${t.title}"/></option></c:forEach>
    </select></td>
    <td><input type="text" name="editLabelField" form="desk${d.deskId}" value="<c:out value="${d.deskLabel}"/>"></td>
    <td><input type="text" name="editNumField1" form="desk${d.deskId}" size="3" value="${d.deskNum1}">.<input type="text" name="editNumField2" form="desk${d.deskId}" size="3" value="${d.deskNum2}"></td>
    <td><form id="desk${d.deskId}" method="post" action="manageDesks.form"><input type="hidden" name="deskID" value="${d.deskId}">
      <button type="submit" name="cmd" value="EditDesk">Save</button>
      <button type="submit" name="cmd" value="DelDesk" onclick="return confirm('Delete this desk?')">Delete</button></form></td>
  </tr>
  </c:forEach>
</table>
<h2>Add a desk</h2>
<form method="post" action="manageDesks.form">
  <input type="hidden" name="cmd" value="AddDesk">
  <select name="deskType"><c:forEach items="${deskTypes}" var="t" varStatus="s">
    <option value="${s.index}"><c:out value="${t.title}"/></option></c:forEach>
  </select>
  Label <input type="text" name="editLabelField">
  Number <input type="text" name="editNumField1" size="3">.<input type="text" name="editNumField2" size="3">
  <input type="submit" value="Add">
</form>
</body>
</html>
