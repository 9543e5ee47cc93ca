<%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Virtual Patchbays</title>
<script>
var bay = null;
// posts the command, shows the answer; returns the parsed XML answer or null on an error status
async function send(params) {
    var r = await fetch('virtualPatchBays.form', {method: 'POST', body: new URLSearchParams(params)});
    var t = await r.text();
    document.getElementById('out').textContent = r.status + '\n' + t;
    return r.ok ? new DOMParser().parseFromString(t, 'text/xml') : null;
}
function esc(s) { return (s || '').replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/"/g, '&quot;'); }
function val(id) { return document.getElementById(id).value; }
function showBays(xml) {
    if (!xml) return;
    var h = '';
    xml.querySelectorAll('desk').forEach(function (d) {
        var id = d.getAttribute('id');
        h += '<li>' + esc(d.getAttribute('name')) + ' (' + id + ')<ul>';
        d.querySelectorAll('bay').forEach(function (b) {
            h += '<li><a href="#" onclick="return getPorts(' + b.getAttribute('id') + ')">' + esc(b.getAttribute('name'))
                 + '</a> (' + b.getAttribute('id') + ') ' + b.getAttribute('inputs') + ' in, ' + b.getAttribute('outputs') + ' out</li>';
        });
        h += '<li>Label <input id="l' + id + '" size="10"> inputs <input id="i' + id + '" size="3"> outputs <input id="o' + id
             + '" size="3"> <button onclick="addBay(' + id + ')">Add patchbay</button></li></ul></li>';
    });
    document.getElementById('bays').innerHTML = h;
    var sel = xml.documentElement.getAttribute('selectedNodeId');
    if (sel) getPorts(sel);
}
async function addBay(desk) {
    showBays(await send({cmd: 'AddPatchbay', deskId: desk, bayLabel: val('l' + desk), numInputs: val('i' + desk),
                         numOutputs: val('o' + desk)}));
}
async function bayCmd(cmd) {
    var p = {cmd: cmd, nodeId: bay, bayLabel: val('bayLabel'), numInputs: val('numInputs'), numOutputs: val('numOutputs')};
    if (cmd == 'RemovePatchbay') { document.getElementById('ports').innerHTML = ''; bay = null; }
    showBays(await send(p));
}
async function getPorts(id, xml) {
    xml = xml || await send({cmd: 'GetPorts', nodeId: id});
    if (!xml) return false;
    bay = id;
    var b = xml.documentElement, h = '';
    document.getElementById('bayLabel').value = b.getAttribute('name');
    document.getElementById('numInputs').value = b.getAttribute('inputs');
    document.getElementById('numOutputs').value = b.getAttribute('outputs');
    xml.querySelectorAll('port').forEach(function (p) {
        var n = p.getAttribute('nodeId'), out = p.getAttribute('output') == 'true', k = out ? 'o' : 'i';
        var f = function (name, attr) {
            var v = p.getAttribute(attr);
            return '<td><input name="' + name + '_' + n + '" value="' + (v == '-1' ? '' : esc(v)) + '" size="6"></td>';
        };
        h += '<tr><td>' + n + '</td><td>' + (out ? 'out' : 'in') + ' ' + (+p.getAttribute('portId') + 1) + '</td><td>'
             + esc(p.getAttribute('name')) + '</td>' + f('ul', 'label') + f('ud', 'description') + f(k + 'm', 'matrix')
             + f(k + 'l', 'level') + f(k + 'x', 'swpId') + '<td>' + p.getAttribute('groupId') + '/' + p.getAttribute('groupSortOrder')
             + '</td><td>' + (out ? '<input type="checkbox" value="' + n + '"> <button onclick="ungroup(' + n + ')">Ungroup</button>' : '')
             + '</td></tr>';
    });
    document.getElementById('ports').innerHTML = h;
    return false;
}
async function setLabels() {
    var p = {cmd: 'SetLabel'};
    document.querySelectorAll('#ports input[name]').forEach(function (i) {
        if (i.value != i.defaultValue) p[i.name] = i.value;
    });
    if (await send(p)) getPorts(bay);
}
async function group() {
    var p = {cmd: 'AddToGroup', parentId: bay, groupId: val('groupId')}, n = 0;
    document.querySelectorAll('#ports input:checked').forEach(function (c) { p['n_' + n++] = c.value; });
    p.nodes_length = n;
    getPorts(bay, await send(p));
}
async function ungroup(node) {
    getPorts(bay, await send({cmd: 'RemoveFromGroup', parentId: bay, nodeId: node}));
}
window.onload = async function () { showBays(await send({cmd: 'GetPatchbays'})); };
</script>
</head>
<body>
<h1>Virtual Patchbays</h1>
<ul id="bays"></ul>
<h2>Selected patchbay</h2>
<p>Label <input id="bayLabel"> inputs <input id="numInputs" size="3"> outputs <input id="numOutputs" size="3">
  <button onclick="bayCmd('ChangePatchbay')">Change</button> <button onclick="bayCmd('RemovePatchbay')">Remove</button></p>
<table border="1"><thead><tr><th>Node</th><th>Port</th><th>Name</th><th>Label</th><th>Description</th>
  <th>SW-P-08 matrix</th><th>level</th><th>id</th><th>Group/order</th><th></th></tr></thead><tbody id="ports"></tbody></table>
<p><button onclick="setLabels()">Apply labels and SW-P-08 ids</button>
  Group <input id="groupId" size="4"> <button onclick="group()">Group checked outputs with their inputs</button></p>
<pre id="out"></pre>
</body>
</html>
