<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Diagnostics</title>
</head>
<body>
<h1>Diagnostics</h1>
<table>
  <tr><th align="left">Data source</th><td id="currentDS"><c:out value="${currentDS}"/></td></tr>
  <tr><th align="left">Console connection</th><td id="currentTcp"><c:out value="${currentTcp}"/></td></tr>
  <tr><th align="left">Status</th><td id="status">...</td></tr>
</table>
<script>
// Asks for the connection status every few seconds and shows it.
function getStatus() {
    var xhr = new XMLHttpRequest();
    xhr.onload = function () {
        var s = xhr.responseXML && xhr.responseXML.getElementsByTagName("status")[0];
        document.getElementById("status").textContent = s ? s.textContent : "No answer (" + xhr.status + ")";
    };
    xhr.onerror = function () { document.getElementById("status").textContent = "Web app not reachable"; };
    xhr.open("GET", "diagnostics.form?cmd=GetStatus");
    xhr.send();
}
getStatus();
setInterval(getStatus, 5000);
</script>
</body>
</html>
