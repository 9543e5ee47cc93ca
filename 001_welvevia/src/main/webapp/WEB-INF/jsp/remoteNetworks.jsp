<%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Remote networks</title>
</head>
<body>
<h1>Remote networks</h1>
<table border="1" cellpadding="3">
  <thead><tr><th>Id</th><th>Name</th><th>Type</th><th>Primary IP</th><th>Secondary IP</th><th>Channels</th><th>Auxes</th><th></th></tr></thead>
  <tbody id="networks"></tbody>
</table>
<h2 id="title">Add a network</h2>
<p><input type="hidden" id="id">
  Name <input id="name" size="16"> Primary IP <input id="primaryIP" size="15"> Secondary IP <input id="secondaryIP" size="15">
  Channels <input id="numChannels" size="4"> Auxes <input id="numAuxes" size="4">
  <button onclick="save()">Save</button> <button onclick="edit(null)">New</button></p>
<script>
var networks = [];

function value(id) { return document.getElementById(id).value; }

function text(s) { var d = document.createElement("div"); d.textContent = s; return d.innerHTML; }

function send(query) {
    var xhr = new XMLHttpRequest();
    xhr.onload = function () {
        if (xhr.status != 200) { alert("Request failed (" + xhr.status + ")"); return; }
        networks = JSON.parse(xhr.responseText).remoteNetworks || [];
        var html = "";
        networks.forEach(function (n, i) {
            html += "<tr><td>" + n.id + "</td><td>" + text(n.name) + "</td><td>" + n.type + "</td><td>" + text(n.primaryIP) +
                    "</td><td>" + text(n.secondaryIP) + "</td><td>" + n.numChannels + "</td><td>" + n.numAuxes + "</td>" +
                    "<td><button onclick='edit(" + i + ")'>Edit</button> <button onclick='remove(" + i + ")'>Remove</button></td></tr>";
        });
        document.getElementById("networks").innerHTML = html;
        edit(null);
    };
    xhr.open("POST", "remoteNetworks.form");
    xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
    xhr.send(query);
}

// Fills the form with network i to edit it (the name stays), or empties it to add one.
function edit(i) {
    var n = i == null ? {id: "", name: "", primaryIP: "", secondaryIP: "", numChannels: "", numAuxes: ""} : networks[i];
    ["id", "name", "primaryIP", "secondaryIP", "numChannels", "numAuxes"].forEach(function (f) {
        document.getElementById(f).value = n[f];
    });
    document.getElementById("name").disabled = i != null;
    document.getElementById("title").textContent = i == null ? "Add a network" : "Edit network " + n.id;
}

function save() {
    var query = "&primaryIP=" + encodeURIComponent(value("primaryIP")) + "&secondaryIP=" + encodeURIComponent(value("secondaryIP")) +
                "&numChannels=" + encodeURIComponent(value("numChannels")) + "&numAuxes=" + encodeURIComponent(value("numAuxes"));
    if (value("id") == "") send("cmd=add&name=" + encodeURIComponent(value("name")) + query);
    else send("cmd=edit&id=" + value("id") + query);
}

function remove(i) {
    if (confirm("Remove " + networks[i].name + "?")) send("cmd=remove&id=" + networks[i].id);
}

send("cmd=get");
</script>
</body>
</html>
