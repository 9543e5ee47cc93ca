<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Port labels</title>
<style>.controls { display: none; } form.controls-tab .controls { display: table-cell; }</style>
</head>
<body>
<h1>Port labels</h1>
<c:if test="${not empty ERROR}"><p id="error" style="color:red"><c:out value="${ERROR.title}"/>: <c:out value="${ERROR.message}"/></p></c:if>
<c:if test="${not empty AddedBoxHid}"><p id="added">Box <c:out value="${AddedBoxHid}"/> added.</p></c:if>

<form method="post" action="portLabels.form">
<table border="1" cellpadding="3" id="boxes">
  <tr><th></th><th>HID</th><th>Label</th><th>Default label</th><th>Type</th><th>Inputs</th><th>Outputs</th><th></th></tr>
  <c:forEach items="${BOXES}" var="b">
  <tr id="box${b.hid}"><td><input type="radio" name="boxName" value="IOBOX${b.hid}"></td><td>${b.hid}</td>
    <td class="label"><c:out value="${b.label}"/></td><td><c:out value="${b.defaultLabel}"/></td><td><c:out value="${b.type}"/></td>
    <td>${b.numInputs}</td><td>${b.numOutputs}</td><td><button type="button" onclick="showBox(${b.hid})">Edit</button></td></tr>
  </c:forEach>
</table>
<p><input type="submit" name="cmd" value="Add Box"> <input type="submit" name="cmd" value="Remove Box"></p>
</form>

<form method="post" action="portLabels.form" id="edit" hidden class="${sessionScope.PL_INITIAL_TAB_MODE == 'controls' ? 'controls-tab' : ''}">
  <h2>Box <span id="boxTitle"></span></h2>
  <input type="hidden" name="boxInfoName"><input type="hidden" name="hid"><input type="hidden" name="oldHid">
  <p>View: <label><input type="radio" name="tabMode" value="labels" onchange="tab(this)"> labels</label>
    <label><input type="radio" name="tabMode" value="controls" onchange="tab(this)"> input controls</label></p>
  <table>
    <tr><th align="left">Label</th><td><input type="text" name="userLabel"></td></tr>
    <tr><th align="left">Organisation</th><td><input type="text" name="orgName">
      <input type="text" name="orgMajor" size="4"> . <input type="text" name="orgMinor" size="4"></td></tr>
  </table>
  <table border="1" cellpadding="2" id="ports"></table>
  <p><input type="submit" name="cmd" value="Apply Changes"> <button type="button" onclick="xhrApply()">Apply without reloading</button>
    <input type="submit" name="cmd" value="Cancel"> <span id="applied"></span></p>
</form>

<h2>Updates</h2>
<pre id="log"></pre>

<script>
var form = document.getElementById("edit");
var shown = null;   // hid of the box in the edit form

function esc(s) {
    return String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/"/g, "&quot;");
}

// A text field that is sent only once edited (the controller writes every field it gets).
function field(prefix, key, value, size) {
    return "<input type='text' size='" + size + "' data-n='" + prefix + key + "' value='" + esc(value).replace(/'/g, "&#39;") +
           "' oninput='this.name = this.dataset.n'>";
}

// A 0/1 choice sent as hidden<name>_<key>_<old value>: the controller writes it when it differs from the old value.
function choice(name, key, value, label) {
    return "<label><input type='checkbox' data-c='" + name + "_" + key + "'" + (value == 1 ? " checked" : "") +
           " onchange='this.nextSibling.value = this.checked ? 1 : 0'><input type='hidden' name='hidden" + name + "_" + key +
           "_" + value + "' value='" + value + "'>" + label + "</label> ";
}

function showBox(hid) {
    var xhr = new XMLHttpRequest();
    xhr.onload = function () {
        if (xhr.status != 200 || !xhr.responseXML) { alert("Request failed (" + xhr.status + ")"); return; }
        var b = xhr.responseXML.documentElement;
        shown = hid;
        document.getElementById("boxTitle").textContent = hid + " (" + b.getAttribute("type") + ")";
        form.boxInfoName.value = "IOBOX" + hid;
        form.hid.value = hid;
        form.oldHid.value = hid;
        form.userLabel.value = b.getAttribute("userLabel");
        form.orgName.value = b.getAttribute("orgName") == "-noname-" ? "" : b.getAttribute("orgName");  // the bean's stand-in for none
        form.orgMajor.value = b.getAttribute("orgMajor");
        form.orgMinor.value = b.getAttribute("orgMinor");
        var html = "<tr><th>Port</th><th>Style</th><th>Type</th><th>Default name</th><th>Label</th><th>Description</th>" +
                   "<th>SW-P-08 matrix</th><th>level</th><th>id</th><th class='controls'>Input controls</th></tr>";
        var ports = b.getElementsByTagName("port");
        for (var i = 0; i < ports.length; i++) {
            var p = ports[i], key = hid + "_" + p.getAttribute("portId") + "_" + p.getAttribute("style");
            html += "<tr id='port_" + key + "'><td>" + p.getAttribute("portId") + "</td><td>" + p.getAttribute("style") + "</td><td>" +
                    esc(p.getAttribute("type")) + "</td><td>" + esc(p.getAttribute("defaultName")) + "</td><td>" +
                    field("ul_", key, p.getAttribute("userName"), 14) + "</td><td>" + field("ud_", key, p.getAttribute("userDescription"), 18) +
                    "</td><td>" + field("sm_", key, p.getAttribute("matrix"), 3) + "</td><td>" + field("sl_", key, p.getAttribute("level"), 3) +
                    "</td><td>" + field("sx_", key, p.getAttribute("swpId"), 4) + "</td><td class='controls'>";
            if (p.hasAttribute("gain")) {
                html += "gain <input type='number' step='0.1' size='5' data-n='gain_" + key + "' value='" + p.getAttribute("gain") / 10 +
                        "' oninput='this.name = this.dataset.n'> dB " +
                        choice("phantomPower", key, p.getAttribute("phantomPower"), "phantom") +
                        choice("SRC", key, p.getAttribute("src"), "SRC") +
                        choice("assumeShared", key, p.getAttribute("assumeShared"), "assume shared") +
                        "<button type='button' onclick='audio(\"" + key + "\")'>Set now</button>";
            }
            html += "</td></tr>";
        }
        document.getElementById("ports").innerHTML = html;
        form.hidden = false;
    };
    xhr.open("GET", "portLabels.form?cmd=GetInfoXml&boxName=IOBOX" + hid);
    xhr.send();
}

function tab(radio) {
    form.className = radio.value == "controls" ? "controls-tab" : "";
}

function post(body, done) {
    var xhr = new XMLHttpRequest();
    xhr.onload = function () { if (xhr.status != 200) alert("Request failed (" + xhr.status + ")"); else done(); };
    xhr.open("POST", "portLabels.form");
    xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
    xhr.send(body);
}

// Apply Changes by the asynchronous command: the page stays, the answer is an acknowledgement.
function xhrApply() {
    var body = new URLSearchParams(new FormData(form));
    body.set("cmd", "XhrApplyChanges");
    post(body.toString(), function () {
        document.getElementById("applied").textContent = "Applied at " + new Date().toLocaleTimeString();
        showBox(shown);
    });
}

// Sets one input's audio controls at once (AudioControls).
function audio(key) {
    var row = document.getElementById("port_" + key), body = new URLSearchParams();
    body.set("cmd", "AudioControls");
    body.set("gain_" + key, row.querySelector("[data-n^=gain]").value);
    ["phantomPower", "SRC", "assumeShared"].forEach(function (n) {
        body.set(n + "_" + key, row.querySelector("[data-c=" + n + "_" + key + "]").checked ? 1 : 0);
    });
    post(body.toString(), function () { showBox(shown); });
}

function text(x, tag) {
    var e = x.getElementsByTagName(tag)[0];
    return e ? e.textContent : null;
}

// Pushed updates: box data refreshes its row of the list, input controls refresh the shown box's row.
var socket = new WebSocket((location.protocol == "https:" ? "wss://" : "ws://") + location.host + "/ws/portLabelUpdates");
socket.onmessage = function (m) {
    var log = document.getElementById("log");
    log.textContent = new Date().toLocaleTimeString() + " " + m.data + "\n" + log.textContent;
    var x = new DOMParser().parseFromString(m.data.trim(), "text/xml").documentElement;
    if (x.nodeName == "BoxUpdateXml") {
        var boxes = x.getElementsByTagName("BoxData");
        for (var i = 0; i < boxes.length; i++) {
            var hid = text(boxes[i], "Hid"), row = document.getElementById("box" + hid);
            if (row) row.querySelector(".label").textContent = text(boxes[i], "UserLabel") || text(boxes[i], "NativeLabel");
            else location.reload();
        }
    } else if (text(x, "Hid") == shown) {
        var key = shown + "_" + text(x, "PortID") + "_Input", row = document.getElementById("port_" + key);
        if (!row) return;
        if (text(x, "Gain") != null) row.querySelector("[data-n^=gain]").value = text(x, "Gain") / 10;
        [["PhantomPower", "phantomPower"], ["SRC", "SRC"], ["shared", "assumeShared"]].forEach(function (t) {
            if (text(x, t[0]) != null) row.querySelector("[data-c=" + t[1] + "_" + key + "]").checked = text(x, t[0]) == "true";
        });
    }
};
socket.onclose = function () { document.getElementById("log").textContent += "(update connection closed)\n"; };

var initialTab = "<c:out value="${empty sessionScope.PL_INITIAL_TAB_MODE ? 'labels' : sessionScope.PL_INITIAL_TAB_MODE}"/>";
form.querySelector("[name=tabMode][value=" + initialTab + "]").checked = true;
<c:if test="${param.cmd == 'Apply Changes'}">showBox("<c:out value="${param.oldHid}"/>");</c:if>
</script>
</body>
</html>
