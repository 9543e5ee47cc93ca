<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/html; charset=UTF-8" import="com.welvevia.hydramanager.domain.TREE_RESOURCE_TYPE,com.welvevia.hydramanager.domain.TreeNode,org.apache.commons.lang.StringEscapeUtils" %><%!
    // one list item per folder, its sub-folders nested; a click opens the folder in the pane of endPoint
    void tree(JspWriter out, TreeNode n, String endPoint) throws java.io.IOException {
        TREE_RESOURCE_TYPE type = n.getTreeTableEntry().getResourceType();
        out.print("<li><a href=\"#\" onclick=\"return trail('" + endPoint + "', " + n.getID() + ", " + type.ordinal() + ")\">"
                  + StringEscapeUtils.escapeHtml(n.getName()) + (n.getID() <= 0 ? " (" + type + ")" : "") + "</a>");
        if (!n.getChildren().isEmpty()) {
            out.print("<ul>");
            for (TreeNode c : n.getChildren(true)) {
                tree(out, c, endPoint);
            }
            out.print("</ul>");
        }
        out.print("</li>");
    }
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Patching</title>
<script>
// sources: inputs, GPI, desk outputs, patchbay outputs; destinations: outputs, GPO, patchbay inputs
var STYLES = {src: ['1', '3', '5', '7'], dst: ['2', '4', '6']};
var last = {src: null, dst: null}, locks = {}, salvoIds = {};
function esc(s) { return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/"/g, '&quot;'); }
// posts the command to url, shows the XML answer; returns the parsed answer or null on an error status
async function send(url, params) {
    var r = await fetch(url, {method: 'POST', body: params instanceof URLSearchParams ? params : new URLSearchParams(params)});
    var t = await r.text();
    document.getElementById('out').textContent = r.status + '\n' + t;
    return r.ok ? new DOMParser().parseFromString(t || '<none/>', 'text/xml') : null;
}
function checked(name) {
    return Array.from(document.querySelectorAll('#' + name + ' input.sel:checked')).map(function (c) { return c.value; });
}
// opens a folder (GetTrail), a search (SearchTrail) or a patch's other end (FindPatch) in a pane
async function trail(endPoint, nodeId, resType) {
    await show(endPoint, {cmd: 'GetTrail', nodeId: nodeId, endPoint: endPoint, CurrentResourceType: resType});
    return false;
}
function search(endPoint) {
    var l = last[endPoint] || {nodeId: 0, CurrentResourceType: 1};
    show(endPoint, {cmd: 'SearchTrail', endPoint: endPoint, searchString: document.getElementById(endPoint + 'Search').value,
                    searchType: document.getElementById(endPoint + 'Type').value,
                    CurrentResourceType: l.CurrentResourceType || 1, lastNodeId: l.nodeId || 0});
}
function findPatch(endPoint, portId) {
    var l = last[endPoint] || {};
    show(endPoint, {cmd: 'FindPatch', endPoint: endPoint, portId: portId, CurrentResourceType: l.CurrentResourceType || 1});
    return false;
}
async function show(endPoint, p) {
    var xml = await send('patching.form', p);
    if (!xml) return;
    last[endPoint] = p;
    var other = endPoint == 'src' ? 'dst' : 'src', h = '';
    xml.querySelectorAll('path node').forEach(function (n) {
        h += ' / <a href="#" onclick="return trail(\'' + endPoint + '\', ' + n.getAttribute('id') + ', '
             + (n.getAttribute('resourceType') || 1) + ')">' + esc(n.getAttribute('name')) + '</a>';
    });
    document.getElementById(endPoint + 'Trail').innerHTML = h;
    h = '';
    xml.querySelectorAll('folders folder').forEach(function (f) {
        h += '<tr><td></td><td colspan="3"><a href="#" onclick="return trail(\'' + endPoint + '\', ' + f.getAttribute('id') + ', '
             + f.getAttribute('resourceType') + ')">[' + esc(f.getAttribute('name')) + ']</a></td></tr>';
    });
    xml.querySelectorAll('groups port').forEach(function (p) {
        if (STYLES[endPoint].indexOf(p.getAttribute('style')) < 0) return;
        var id = p.getAttribute('portId'), links = '';
        p.querySelectorAll('link').forEach(function (l) {
            if (l.getAttribute('portId') == '0') return;
            // a click shows the other end(s) of this port's patches in the other pane
            links += (endPoint == 'src' ? '&rarr; ' : '&larr; ') + '<a href="#" onclick="return findPatch(\'' + other + '\', '
                     + id + ')">' + esc(l.getAttribute('label') || 'port ' + l.getAttribute('portId')) + '</a> ';
        });
        var a = p.querySelector('audio'), audio = '';
        if (a && endPoint == 'src') {
            audio = 'gain <input size="4" value="' + a.getAttribute('gain') / 10 + '" onchange="audio(' + id + ', \'Gain\', this.value)">'
                  + ['48v:phantomPower', 'SRC:src', 'shared:shared'].map(function (f) {
                        f = f.split(':');
                        return ' <label><input type="checkbox"' + (a.getAttribute(f[1]) == '1' ? ' checked' : '')
                               + ' onchange="audio(' + id + ', \'' + f[0] + '\', this.checked ? 1 : 0)">' + f[0] + '</label>';
                    }).join('');
        }
        h += '<tr><td><input type="checkbox" class="sel" value="' + id + '" data-patched="' + (links ? 1 : 0) + '"></td><td>'
             + esc(p.getAttribute('label')) + (p.getAttribute('disabled') == 'true' ? ' (disabled)' : '') + '</td><td>'
             + esc(p.getAttribute('type')) + '</td><td>' + links + (locks[id] ? ' [' + esc(locks[id]) + ']' : '') + audio + '</td></tr>';
    });
    document.getElementById(endPoint).innerHTML = h;
}
function refresh() {
    ['src', 'dst'].forEach(function (e) { if (last[e]) show(e, last[e]); });
}
// shows the output conflicts of an answer in the conflict form (none: the form is hidden)
function conflicts(xml) {
    var h = '';
    if (xml) xml.querySelectorAll('conflict').forEach(function (c) {
        var a = function (n) { return esc(c.getAttribute(n)); };
        h += '<tr><td><input type="checkbox" name="hiddenconflictCheckBox_' + a('index') + '" value="' + a('value') + '"></td><td>'
             + a('destinationName') + '</td><td>' + a('destinationOwner') + '</td><td>' + a('existingSourceName') + '</td><td>'
             + a('newSourceName') + '</td></tr>';
    });
    document.getElementById('conflicts').innerHTML = h;
    document.getElementById('conflictForm').style.display = h ? '' : 'none';
    refresh();
}
// s_<source>=dst1:dst2 from the checked ports
function patchParams(cmd) {
    var s = checked('src'), d = checked('dst'), p = {cmd: cmd};
    if (s.length != 1 || d.length == 0) { alert('Check one source and at least one destination'); return null; }
    p['s_' + s[0]] = d.join(':');
    return p;
}
async function patch() {
    var p = patchParams('Patch');
    if (p) conflicts(await send('patching.form', p));
}
async function unpatch() {
    var p = new URLSearchParams({cmd: 'UnPatch'});
    checked('dst').forEach(function (d) { p.append('dstPorts', d); });
    conflicts(await send('patching.form', p));
}
// moves the patch of the checked patched destination to the checked free one
async function move() {
    var boxes = Array.from(document.querySelectorAll('#dst input.sel:checked'));
    var from = boxes.filter(function (b) { return b.dataset.patched == '1'; }), to = boxes.filter(function (b) { return b.dataset.patched == '0'; });
    if (from.length != 1 || to.length != 1) { alert('Check one patched and one free destination'); return; }
    var p = {cmd: 'MovePatch'};
    p['f_' + from[0].value] = to[0].value;
    conflicts(await send('patching.form', p));
}
async function lock(cmd) {
    var p = {cmd: cmd};
    checked('dst').forEach(function (d, i) { p['p_' + i] = d; });
    var xml = await send('patching.form', p);
    if (xml) xml.querySelectorAll('port').forEach(function (port) {
        locks[port.getAttribute('id')] = Array.from(port.querySelectorAll('icon')).map(function (i) { return i.textContent; }).join(' ');
    });
    refresh();
}
function audio(portId, fieldType, value) {
    send('patching.form', {cmd: 'AudioControls', portID: portId, fieldType: fieldType, value: value});
}
// ---- my patch list and the salvos ----
function listRows(entries, id) {
    var h = '';
    entries.forEach(function (e) {
        var a = function (n) { return esc(e.getAttribute(n)); };
        h += '<tr><td><input type="checkbox" class="sel" value="' + a('sourceID') + ':' + a('destID') + '"></td><td>' + a('sourceLabel')
             + ' (' + a('sourceTypeName') + ')</td><td>&rarr;</td><td>' + a('destLabel') + ' (' + a('dstTypeName') + ')</td></tr>';
    });
    document.getElementById(id).innerHTML = h;
}
function showList(xml) {
    if (!xml) return;
    listRows(Array.from(xml.querySelectorAll('patchList > entry')).concat(Array.from(xml.querySelectorAll('newlyAdded > entry'))), 'list');
}
async function addToList() {
    var p = patchParams('AddtoPatchList');
    if (p && await send('patchList.form', p)) showList(await send('patchList.form', {cmd: 'getPatchList'}));
}
async function removeFromList() {
    var p = new URLSearchParams({cmd: 'removeFromPatchList'});
    checked('list').forEach(function (v) { v = v.split(':'); p.append('s_' + v[0], v[1]); });
    showList(await send('patchList.form', p));
}
async function executeList() {
    conflicts(await send('patchList.form', {cmd: 'exectutePatchList'}));
    showList(await send('patchList.form', {cmd: 'getPatchList'}));
}
async function salvos() {
    var xml = await send('patchList.form', {cmd: 'ShowSavePatchList'}), h = '';
    salvoIds = {};
    if (xml) xml.querySelectorAll('salvo').forEach(function (s) {
        var a = function (n) { return esc(s.getAttribute(n)); };
        salvoIds[s.getAttribute('name')] = s.getAttribute('id');
        h += '<tr><td><input type="checkbox" class="sel" value="' + a('id') + '"></td><td>' + a('name') + '</td><td>' + a('description')
             + '</td><td>' + a('modifiedBy') + '</td><td>' + a('created') + '</td><td>' + a('modified') + '</td></tr>';
    });
    document.getElementById('salvos').innerHTML = h;
}
// a new salvo (rowID -1), or the salvo of that name replaced: the web app files a new salvo's patches by its name
async function saveSalvo() {
    var name = document.getElementById('ssName').value;
    if (await send('patchList.form', {cmd: 'SaveSalvoPatchList', rowID: salvoIds[name] || -1, ssName: name,
                                      ssDesc: document.getElementById('ssDesc').value})) salvos();
}
async function salvoCmd(cmd) {
    var p = new URLSearchParams({cmd: cmd});
    checked('salvos').forEach(function (id) { p.append('salvoID', id); });
    var xml = await send('patchList.form', p);
    if (cmd == 'deleteSalvoList') salvos(); else showList(xml);
}
async function preview() {
    var xml = await send('patchList.form', {cmd: 'GetHiddenSalvoPatchList', salvoId: checked('salvos')[0]});
    if (xml) listRows(Array.from(xml.querySelectorAll('patchList > entry')), 'preview');
}
// ---- patch updates pushed by the web app ----
function connect() {
    var ws = new WebSocket((location.protocol == 'https:' ? 'wss://' : 'ws://') + location.host + '/ws/patchUpdates');
    ws.onmessage = function (m) {
        var log = document.getElementById('updates');
        log.textContent = new Date().toLocaleTimeString() + ' ' + m.data + '\n' + log.textContent;
        refresh();
    };
    ws.onclose = function () { setTimeout(connect, 5000); };
}
window.onload = function () {
    connect();
    trail('src', 0, 1);
    trail('dst', 0, 1);
    send('patchList.form', {cmd: 'getPatchList'}).then(showList);
    salvos();
};
</script>
</head>
<body>
<h1>Patching</h1>
<p><c:choose><c:when test="${not empty sessionScope.user}">Logged in as <c:out value="${sessionScope.user.userName}"/>.</c:when>
  <c:otherwise><a href="login.form?page=patching.form">Log in</a> to sign the salvos you save.</c:otherwise></c:choose></p>
<table><tr>
<c:forEach items="src,dst" var="e">
<td valign="top" width="50%">
  <h2>${e == 'src' ? 'Sources' : 'Destinations'}</h2>
  <ul><% TreeNode root = (TreeNode) request.getAttribute("tree"); if (root != null) tree(out, root, (String) pageContext.getAttribute("e")); %></ul>
  <p>Search labels <input type="text" id="${e}Search"> <select id="${e}Type"><option>Ports</option><option>VPB</option></select>
    <button onclick="search('${e}')">Search</button></p>
  <p id="${e}Trail"></p>
  <table border="1"><tbody id="${e}"></tbody></table>
</td>
</c:forEach>
</tr></table>
<p><button onclick="patch()">Patch checked source to checked destinations</button>
  <button onclick="unpatch()">Unpatch checked destinations</button>
  <button onclick="move()">Move patch (checked patched destination to checked free one)</button>
  <button onclick="lock('Lock')">Lock checked destinations</button>
  <button onclick="lock('Unlock')">Unlock checked destinations</button></p>
<form id="conflictForm" method="post" action="patching.form" style="display:none">
  <h2>Output conflicts</h2>
  <input type="hidden" name="cmd" value="LoadOpConflicts">
  <table border="1"><thead><tr><th>Resolve</th><th>Destination</th><th>Owner</th><th>Current source</th><th>New source</th></tr></thead>
    <tbody id="conflicts"></tbody></table>
  <input type="submit" value="Resolve checked conflicts">
</form>
<h2>My patch list</h2>
<table border="1"><tbody id="list"></tbody></table>
<p><button onclick="addToList()">Add checked source and destinations</button>
  <button onclick="removeFromList()">Remove checked</button>
  <button onclick="executeList()">Execute my patch list</button></p>
<p>Salvo name <input type="text" id="ssName"> description <input type="text" id="ssDesc">
  <button onclick="saveSalvo()">Save my list as a salvo</button> (under the name of a saved salvo: replaces it)</p>
<h2>Salvos</h2>
<table border="1"><thead><tr><th></th><th>Name</th><th>Description</th><th>Modified by</th><th>Created</th><th>Modified</th></tr></thead>
  <tbody id="salvos"></tbody></table>
<p><button onclick="preview()">Preview first checked</button>
  <button onclick="salvoCmd('addSalvoListtoCurrent')">Load checked into my list</button>
  <button onclick="salvoCmd('deleteSalvoList')">Delete checked</button></p>
<table border="1"><tbody id="preview"></tbody></table>
<h2>Patch updates</h2>
<pre id="updates" style="white-space: pre-wrap"></pre>
<h2>Last answer</h2>
<pre id="out" style="white-space: pre-wrap"></pre>
</body>
</html>
