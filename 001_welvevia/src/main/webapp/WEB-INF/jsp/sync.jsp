<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Sync sources</title>
</head>
<body>
<h1>Sync sources</h1>
<table border="1" cellpadding="3">
  <tr><th>Id</th><th>Type</th><th>Label</th><th>Number</th><th>Source</th><th></th></tr>
  <c:forEach items="${ClientList}" var="c">
  <tr><td>${c.id}</td><td><c:out value="${c.type.title}"/></td><td><c:out value="${c.label}"/></td><td>${c.number}</td>
    <td id="source${c.id}"><c:out value="${c.source}"/></td>
    <td><button onclick="show(${c.id}, ${c.type.ordinal()})">Priorities</button></td></tr>
  </c:forEach>
</table>
<div id="client" hidden>
  <h2>Client <span id="clientId"></span> <small id="sampleRate"></small></h2>
  <table border="1" cellpadding="3" id="priorities"></table>
  <p><button onclick="send('ResetSychSourcesPriority', '')">Reset</button></p>
</div>
<script>
// The shown client, its desk type and the choices for it (from GetSources).
var clientId, deskType = 0, sources = [], rates = [];

function get(query, done, quiet) {
    var xhr = new XMLHttpRequest();
    xhr.onload = function () {
        if (xhr.status != 200 || !xhr.responseXML) { if (!quiet) alert("Request failed (" + xhr.status + ")"); return; }
        done(xhr.responseXML.documentElement);
    };
    xhr.open("GET", "sync.form?" + query + "&deskTypeOrdinal=" + deskType);
    xhr.send();
}

function options(list, selected) {
    var html = "";
    for (var i = 0; i < list.length; i++) {
        html += "<option value='" + list[i].getAttribute("index") + "'" +
                (list[i].getAttribute("index") == selected ? " selected" : "") + ">" + list[i].textContent + "</option>";
    }
    return html;
}

function show(id, type) {
    clientId = id;
    deskType = type;
    get("cmd=GetSources", function (x) {
        sources = x.getElementsByTagName("source");
        get("cmd=GetSources&sourceIdx=", function (y) {
            rates = y.getElementsByTagName("rate");
            get("cmd=GetSourcesPriority&clientId=" + id, render);
        });
    });
}

// Shows the shown client's priorities from a SyncPriority answer, and every client's current source.
function render(x) {
    document.getElementById("sampleRate").textContent = x.getAttribute("sampleRate");
    var clients = x.getElementsByTagName("client");
    for (var i = 0; i < clients.length; i++) {
        var c = clients[i], cell = document.getElementById("source" + c.getAttribute("id"));
        if (cell) cell.textContent = c.getElementsByTagName("active")[0].textContent;
        if (c.getAttribute("id") != clientId) continue;
        document.getElementById("clientId").textContent = clientId;
        var html = "<tr><th>Priority</th><th>Source</th><th>Video rate</th><th>State</th><th></th></tr>";
        var ps = c.getElementsByTagName("priority");
        for (var j = 0; j < ps.length; j++) {
            var p = ps[j], pos = p.getAttribute("pos");
            if (pos == "0") continue;
            html += "<tr><td>" + p.getAttribute("name") + "</td>" +
                    "<td><select id='src" + pos + "'>" + options(sources, p.getAttribute("source")) + "</select></td>" +
                    "<td><select id='rate" + pos + "'>" + options(rates, p.getAttribute("rate")) + "</select></td>" +
                    "<td>" + p.getAttribute("state") + "</td>" +
                    "<td><button onclick='setSlot(" + pos + ")'>Set</button></td></tr>";
        }
        document.getElementById("priorities").innerHTML = html;
        document.getElementById("client").hidden = false;
    }
}

function send(cmd, extra) {
    get("cmd=" + cmd + "&clientId=" + clientId + extra, render);
}

function setSlot(pos) {
    send("PatchSychSourcesPriority", "&priorityID=" + pos + "&sourceIdx=" + document.getElementById("src" + pos).value +
         "&videoRateIdx=" + document.getElementById("rate" + pos).value);
}

// Sync events from the console arrive here.
setInterval(function () { get("cmd=GetUpdates", render, true); }, 3000);
</script>
</body>
</html>
