<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Settings</title>
</head>
<body>
<h1>Settings</h1>
<form method="post" action="manageSettings.form">
  <input type="hidden" name="cmd" value="apply">
  <table>
    <tr><th></th><th>Matrix</th><th>Level</th><th>Source</th></tr>
    <tr><th align="left">Digital silence (SW-P-08)</th>
      <td><input type="text" name="sm" size="5" value="${SILENCE.matrixId}"></td>
      <td><input type="text" name="sl" size="5" value="${SILENCE.levelId}"></td>
      <td><input type="text" name="si" size="5" value="${SILENCE.srcId}"></td></tr>
    <tr><th align="left">Source out of range (SW-P-08)</th>
      <td><input type="text" name="dm" size="5" value="${OUT_OF_RANGE.matrixId}"></td>
      <td><input type="text" name="dl" size="5" value="${OUT_OF_RANGE.levelId}"></td>
      <td><input type="text" name="di" size="5" value="${OUT_OF_RANGE.srcId}"></td></tr>
    <tr><th align="left">Controller label</th>
      <td colspan="3"><input type="text" name="clabel" value="<c:out value="${controllerlabel}"/>"></td></tr>
  </table>
  <input type="submit" value="Apply">
</form>
</body>
</html>
