<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Change password</title>
</head>
<body>
<h1>Change password</h1>
<c:if test="${not empty ERROR}"><p id="error" style="color:red"><c:out value="${ERROR}"/></p></c:if>
<c:if test="${not empty MESSAGE}"><p id="message"><c:out value="${MESSAGE}"/></p></c:if>
<form method="post" action="login.form">
  <input type="hidden" name="cmd" value="ChangePassword">
  <table>
    <tr><th align="left"><label for="uname">User</label></th><td><input type="text" id="uname" name="uname" value="<c:out value="${empty param.uname ? sessionScope.user.userName : param.uname}"/>"></td></tr>
    <tr><th align="left"><label for="oldPwd">Old password</label></th><td><input type="password" id="oldPwd" name="oldPwd"></td></tr>
    <tr><th align="left"><label for="newPwd">New password</label></th><td><input type="password" id="newPwd" name="newPwd"></td></tr>
  </table>
  <input type="submit" value="Change password">
</form>
<p><a href="login.form">Log in</a></p>
</body>
</html>
