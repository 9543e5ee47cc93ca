<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/html; charset=UTF-8"
    import="com.welvevia.hydramanager.domain.SystemSampleRate" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Sample rate</title>
</head>
<body>
<h1>Sample rate</h1>
<p>Network capabilities: <span id="caps"></span></p>
<table border="1" cellpadding="3">
  <thead><tr><th></th><th>HID</th><th>Name</th><th>Box</th><th>Type</th><th>Assigned rate</th><th>Live rate</th>
    <th>Follows desk</th><th>Capable of</th></tr></thead>
  <tbody id="resources"></tbody>
</table>
<p>Ticked boxes:
  <select id="rate"><% for (SystemSampleRate r : SystemSampleRate.getValidValues()) { %>
    <option value="<%= r.ordinal() %>"><%= r.getLegend() %></option><% } %>
  </select> <button onclick="post('setSampleRate', '&sampleRate=' + field('rate'))">Set rate</button>
  <select id="desk">
    <option value="-1">(no desk)</option><c:forEach items="${DESKS}" var="d">
    <option value="${d.id}"><c:out value="${d.description}"/></option></c:forEach>
  </select> <button onclick="post('setFollowingDesk', '&ownerId=' + field('desk'))">Follow desk</button>
</p>
<p><button onclick="read('getResources', showResources)">Resources</button>
  <button onclick="read('getLiveSampleRates', showLive)">Live rates</button>
  <button onclick="read('getAllSampleRates', showAll)">All rates</button>
  <button onclick="read('getNetworkCapabilities', showNetwork)">Network capabilities</button></p>
<pre id="answer"></pre>
<h2>Events</h2>
<pre id="events"></pre>
<script>
var legends = [<% for (SystemSampleRate r : SystemSampleRate.values()) { %>"<%= r.getLegend() %>", <% } %>];

function field(id) { return document.getElementById(id).value; }

function cell(hid, column) { return document.getElementById(column + hid); }

function capable(c) {
    var list = [];
    if (c.is48k) list.push("48k");
    if (c.is96k) list.push("96k");
    if (c.is44_1k) list.push("44.1k");
    if (c.is88_2k) list.push("88.2k");
    return list.join(" ");
}

function deskName(id) {
    if (id == null) return "";
    var options = document.getElementById("desk").options;
    for (var i = 0; i < options.length; i++) {
        if (options[i].value == id) return options[i].text;
    }
    return "#" + id;
}

function text(s) { var d = document.createElement("div"); d.textContent = s; return d.innerHTML; }

function request(query, done) {
    var xhr = new XMLHttpRequest();
    xhr.onload = function () {
        if (xhr.status != 200) { alert("Request failed (" + xhr.status + ")"); return; }
        document.getElementById("answer").textContent = xhr.responseText;
        done(JSON.parse(xhr.responseText));
    };
    xhr.open("POST", "sampleRate.form");
    xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
    xhr.send(query);
}

function read(cmd, done) { request("cmd=" + cmd, done); }

function post(cmd, extra) {
    var boxes = document.querySelectorAll("input[name=hid]:checked"), query = "cmd=" + cmd + extra;
    if (boxes.length == 0) { alert("Tick the boxes first"); return; }
    for (var i = 0; i < boxes.length; i++) query += "&hid=" + boxes[i].value;
    request(query, showResources);
}

function showResources(answer) {
    var html = "";
    answer.resources.forEach(function (r) {
        html += "<tr><td><input type='checkbox' name='hid' value='" + r.hid + "'></td><td>" + r.hid + "</td>" +
                "<td>" + text(r.userName || r.defaultName) + "</td><td>" + r.box + "</td><td>" + text(r.type) + "</td>" +
                "<td id='assigned" + r.hid + "'>" + legends[r.sampleRate] + "</td><td id='live" + r.hid + "'></td>" +
                "<td>" + text(deskName(r.followingDesk)) + "</td><td>" + capable(r.capabilities) + "</td></tr>";
    });
    document.getElementById("resources").innerHTML = html;
    read("getAllSampleRates", showAll);
}

function showLive(answer) {
    for (var hid in answer.sampleRates) {
        if (cell(hid, "live")) cell(hid, "live").textContent = legends[answer.sampleRates[hid].sampleRate];
    }
}

function showAll(answer) {
    for (var hid in answer.sampleRates) {
        var r = answer.sampleRates[hid];
        if (cell(hid, "assigned")) cell(hid, "assigned").textContent = legends[r.assignedSampleRate];
        if (cell(hid, "live")) cell(hid, "live").textContent = legends[r.liveSampleRate];
    }
}

function showNetwork(answer) { document.getElementById("caps").textContent = capable(answer.networkCapabilities); }

// Rate and capability events from the console.
var socket = new WebSocket((location.protocol == "https:" ? "wss://" : "ws://") + location.host + "/ws/klvUpdates");
socket.onmessage = function (e) {
    document.getElementById("events").textContent += e.data + "\n";
    var event = JSON.parse(e.data);
    if (event.command == "KlvH2OIOSetSampleRate") {
        if (cell(event.data.hid, "live")) cell(event.data.hid, "live").textContent = legends[event.data.sampleRate];
        if (cell(event.data.hid, "assigned")) cell(event.data.hid, "assigned").textContent = legends[event.data.sampleRate];
    } else if (event.command == "KlvH2OIOCapabilities" && event.data.networkCapabilities) {
        document.getElementById("caps").textContent = capable(event.data.capabilities);
    }
};

read("getNetworkCapabilities", showNetwork);
read("getResources", showResources);
</script>
</body>
</html>
