<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Log in</title>
</head>
<body>
<h1>Log in</h1>
<c:if test="${not empty ERROR}"><p id="error" style="color:red"><c:out value="${ERROR}"/></p></c:if>
<form method="post" action="login.form">
  <input type="hidden" name="cmd" value="Login">
  <input type="hidden" name="page" value="<c:out value="${page}"/>">
  <table>
    <tr><th align="left"><label for="uname">User</label></th><td><input type="text" id="uname" name="uname" value="<c:out value="${param.uname}"/>" autofocus></td></tr>
    <tr><th align="left"><label for="pwd">Password</label></th><td><input type="password" id="pwd" name="pwd"></td></tr>
  </table>
  <input type="submit" value="Log in">
</form>
<p><a href="login.form?cmd=ShowChangePassword">Change password</a></p>
</body>
</html>
