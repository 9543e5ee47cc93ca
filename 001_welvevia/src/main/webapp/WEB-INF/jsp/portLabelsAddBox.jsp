<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %><%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Add IO box</title>
</head>
<body>
<h1>Add IO box</h1>
<form method="post" action="portLabels.form">
  <table>
    <tr><th align="left"><label for="boxIdx">Box type</label></th>
      <td><select id="boxIdx" name="boxIdx"><c:forEach items="${boxTypes}" var="t">
        <%-- the controller takes the BoxTypes ordinal, not the position in this list --%>
        <option value="${t.ordinal()}"><c:out value="${t.type}"/> (<c:out value="${fn:replace(t.legend, '<br>', ', ')}"/>) <c:out value="${t.inputText}"/> <c:out value="${t.outputText}"/></option></c:forEach>
      </select></td></tr>
    <tr><th align="left"><label for="hid">Hardware ID</label></th>
      <td><input type="number" id="hid" name="hid" min="0" max="255" list="hids" value="${hids[0]}">
        <datalist id="hids"><c:forEach items="${hids}" var="h"><option value="${h}"></c:forEach></datalist></td></tr>
  </table>
  <input type="submit" name="cmd" value="OK"> <input type="submit" name="cmd" value="Cancel">
</form>
</body>
</html>
