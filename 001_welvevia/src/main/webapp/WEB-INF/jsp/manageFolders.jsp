<%@ page contentType="text/html; charset=UTF-8" import="com.welvevia.hydramanager.domain.TreeNode,org.apache.commons.lang.StringEscapeUtils" %><%!
    // one list item per folder, its sub-folders nested
    void tree(JspWriter out, TreeNode n) throws java.io.IOException {
        out.print("<li><a href=\"#\" onclick=\"return pick(" + n.getID() + ", this.textContent)\">"
                  + StringEscapeUtils.escapeHtml(n.getName()) + "</a> (" + n.getID() + ")");
        if (!n.getChildren().isEmpty()) {
            out.print("<ul>");
            for (TreeNode c : n.getChildren(true)) {
                tree(out, c);
            }
            out.print("</ul>");
        }
        out.print("</li>");
    }
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Folders</title>
<script>
var cur = null;
// posts the command, shows the XML answer; returns the parsed answer or null on an error status
async function send(params) {
    var r = await fetch('manageFolders.form', {method: 'POST', body: new URLSearchParams(params)});
    var t = await r.text();
    document.getElementById('out').textContent = r.status + '\n' + t;
    return r.ok ? new DOMParser().parseFromString(t || '<none/>', 'text/xml') : null;
}
function checked(name) {
    return Array.from(document.querySelectorAll('#' + name + ' input:checked')).map(function (c) { return c.value; });
}
function pick(id, name) {
    cur = id;
    document.getElementById('cur').textContent = name + ' (' + id + ')';
    loadPorts();
    return false;
}
async function folderCmd(cmd) {
    var legend = document.getElementById('legend').value;
    var p = cmd == 'RemoveFolder' ? {cmd: cmd, nodeId: cur} : {cmd: cmd, parentId: cur, legend: legend};
    if (await send(p)) location.reload();
}
function portRows(xml, box) {
    var h = '';
    xml.querySelectorAll('port').forEach(function (p) {
        var a = function (n) { return (p.getAttribute(n) || '').replace(/&/g, '&amp;').replace(/</g, '&lt;'); };
        h += box ? '<tr><td><input type="checkbox" value="' + a('id') + '"></td><td>' + a('portId') + '</td><td>'
                   + (a('input') == 'true' ? 'in' : 'out') + '</td><td>' + a('name') + '</td><td>' + a('type') + ' '
                   + a('description') + '</td></tr>'
                 : '<tr><td><input type="checkbox" value="' + a('nodeId') + '"></td><td>' + a('boxName') + '</td><td>'
                   + a('portName') + '</td><td>' + a('boxType') + '</td><td>' + a('groupId') + '</td><td>'
                   + a('groupSortOrder') + '</td></tr>';
    });
    return h;
}
async function loadPorts(xml) {
    xml = xml || await send({cmd: 'GetPorts', nodeId: cur});
    if (xml) document.getElementById('ports').innerHTML = portRows(xml, false);
}
async function portCmd(cmd) {
    var ids = checked('ports'), p = {cmd: cmd, nodeId: cur};
    if (cmd == 'RemovePort') ids.forEach(function (id) { p['n_' + id] = id; });
    if (cmd == 'AddToGroup') {
        p.groupId = document.getElementById('groupId').value;
        p.nodes_length = ids.length;
        ids.forEach(function (id, i) { p['n_' + i] = id; });
    }
    if (cmd == 'RemoveFromGroup') p.nodeId = ids[0];
    if (cmd == 'SwapPos') { p.n1 = ids[0]; p.n2 = ids[1]; }
    var xml = await send(p);
    if (cmd == 'RemovePort' && xml) loadPorts(xml); else if (xml) loadPorts();
}
async function getBoxes() {
    var xml = await send({cmd: 'GetBoxes'}), s = document.getElementById('boxes');
    s.innerHTML = '';
    if (xml) xml.querySelectorAll('box').forEach(function (b) {
        s.add(new Option(b.getAttribute('label') + ' (' + b.getAttribute('type') + ')', b.getAttribute('hid')));
    });
}
async function getBoxDetail() {
    var xml = await send({cmd: 'GetBoxDetail', boxId: document.getElementById('boxes').value,
                          detail: document.getElementById('detail').checked});
    if (xml) document.getElementById('boxPorts').innerHTML = portRows(xml, true);
}
async function boxPortCmd(cmd) {
    var p = {cmd: cmd, nodeId: cur};
    checked('boxPorts').forEach(function (id) { p['p_' + id] = id; });
    var xml = await send(p);
    if (cmd == 'AddPort' && xml) loadPorts(xml);
}
</script>
</head>
<body>
<h1>Folders</h1>
<ul><% TreeNode root = (TreeNode) request.getAttribute("tree"); if (root != null) tree(out, root); %></ul>
<p>Selected folder: <b id="cur">none (click a folder)</b></p>
<p>Name <input type="text" id="legend">
  <button onclick="folderCmd('CreateNode')">New folder in selected</button>
  <button onclick="folderCmd('RenameNode')">Rename selected</button>
  <button onclick="folderCmd('RemoveFolder')">Remove selected</button></p>
<h2>Ports in the selected folder</h2>
<table border="1"><thead><tr><th></th><th>Box</th><th>Port</th><th>Type</th><th>Group</th><th>Order</th></tr></thead>
  <tbody id="ports"></tbody></table>
<p><button onclick="portCmd('RemovePort')">Remove checked</button>
  Group <input type="text" id="groupId" size="4"> <button onclick="portCmd('AddToGroup')">Group checked</button>
  <button onclick="portCmd('RemoveFromGroup')">Ungroup first checked</button>
  <button onclick="portCmd('SwapPos')">Swap order of two checked</button></p>
<h2>Add ports of a box</h2>
<p><button onclick="getBoxes()">List boxes</button> <select id="boxes"></select>
  <label><input type="checkbox" id="detail"> detailed</label> <button onclick="getBoxDetail()">Show ports</button></p>
<table border="1"><thead><tr><th></th><th>No.</th><th>In/Out</th><th>Name</th><th>Detail</th></tr></thead>
  <tbody id="boxPorts"></tbody></table>
<p><button onclick="boxPortCmd('GetPortDuplicates')">Which are in the selected folder?</button>
  <button onclick="boxPortCmd('AddPort')">Add checked to the selected folder</button></p>
<pre id="out"></pre>
</body>
</html>
