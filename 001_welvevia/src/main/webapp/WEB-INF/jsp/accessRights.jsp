<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/html; charset=UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Hydra Manager - Access Rights</title>
</head>
<body>
<h1>Access rights</h1>
<c:choose>
<c:when test="${not empty INIT_TEXT}">
<p>${INIT_TEXT}</p>
</c:when>
<c:otherwise>
<p>A ticked box gives the desk access to the port or to every port of the folder; * marks an edit not yet committed,
red an alert on a branch whose alerts are on.</p>
<form method="post" action="accessRights.form"><button type="submit" name="cmd" value="RevertAccessRights">Revert all edits</button></form>
<table id="matrix" border="1" cellpadding="2">
  <tr><th></th><th colspan="${studioCount + 1}" align="left"><img src="<c:url value="${deskImage}"/>" alt="desks"></th></tr>
  <tr><th>Folder / port</th><c:forEach items="${studioNumber}" var="s"><th>Desk ${s + 1}<br><button onclick="commit(${s})">Commit</button></th></c:forEach><th>Alerts</th></tr>
  <c:forEach items="${tree.children}" var="n" varStatus="st">
  <tr id="r${st.index}" data-node="${n.nodeID}" data-type="${n.treeResourceType.ordinal()}" data-level="0">
    <td><c:if test="${not n.leaf}"><button onclick="toggle(${st.index})">+</button> </c:if><c:out value="${n.name}"/></td><c:forEach items="${studioNumber}" var="s">
    <td id="c${st.index}_${s}"><input type="checkbox" onclick="edit(${st.index}, ${s}, this.checked)"><span></span></td></c:forEach>
    <td id="a${st.index}"><input type="checkbox" onclick="alertClicked(${st.index}, this.checked)"><span></span></td>
  </tr>
  </c:forEach>
</table>
<script>
var studios = [<c:forEach items="${studioNumber}" var="s" varStatus="x">${x.index > 0 ? ',' : ''}${s}</c:forEach>];
var nextBranch = ${tree.children.size()};

function post(query, done) {
    var xhr = new XMLHttpRequest();
    xhr.onload = function () {
        if (xhr.status != 200 || !xhr.responseXML) { alert("Request failed (" + xhr.status + ")"); return; }
        done(xhr.responseXML.documentElement);
    };
    xhr.open("POST", "accessRights.form");
    xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
    xhr.send(query);
}

function row(b) { return document.getElementById("r" + b); }

// Every row shown, as the "nodes" JSON the controller reads.
function nodes() {
    var list = [], rows = document.getElementById("matrix").rows;
    for (var i = 2; i < rows.length; i++) {
        list.push({branchNum: +rows[i].id.substring(1), nodeId: +rows[i].dataset.node, nodeType: +rows[i].dataset.type});
    }
    return "&nodes=" + encodeURIComponent(JSON.stringify(list));
}

// Shows the branch states of a rightsEditState answer in the desks' cells and the alert boxes.
function states(x) {
    var bs = x.getElementsByTagName("branch");
    for (var i = 0; i < bs.length; i++) {
        var b = bs[i], cell = document.getElementById("c" + b.getAttribute("num") + "_" + b.getAttribute("studio"));
        if (!cell) continue;
        var box = cell.firstChild, status = b.getAttribute("status");
        box.checked = status == "ALL";
        box.indeterminate = status == "SOME";
        cell.lastChild.textContent = b.getAttribute("tainted") == "true" ? "*" : "";
        cell.style.background = b.getAttribute("alertState") != "0" ? "#f88" : "";
        document.getElementById("a" + b.getAttribute("num")).firstChild.checked = b.getAttribute("showAlert") == "true";
    }
}

function view() { post("cmd=ViewAccessRights" + nodes(), states); }

function edit(b, studio, checked) {
    var r = row(b);
    post("cmd=EditAccessRights&node=" + r.dataset.node + "&nodetype=" + r.dataset.type + "&studio=" + studio +
         "&cbstate=" + checked + nodes(), states);
}

function commit(studio) { post("cmd=CommitAccessRights&studio=" + studio + nodes(), states); }

function alertClicked(b, checked) {
    var r = row(b);
    post("cmd=AlertClicked&nodeId=" + r.dataset.node + "&nodetype=" + r.dataset.type + "&state=" + checked + nodes(),
         function (x) {
             var as = x.getElementsByTagName("alert");
             for (var i = 0, rows = document.getElementById("matrix").rows; i < as.length; i++) {
                 for (var j = 2; j < rows.length; j++) {
                     if (rows[j].dataset.node == as[i].getAttribute("id") && rows[j].dataset.type == as[i].getAttribute("type")) {
                         rows[j].cells[rows[j].cells.length - 1].firstChild.checked = as[i].getAttribute("status") == "true";
                     }
                 }
             }
             view();
         });
}

// Shows the next level below a folder (LoadTreeData), or hides every level below it.
function toggle(b) {
    var r = row(b), level = +r.dataset.level, button = r.cells[0].firstChild;
    if (button.textContent == "-") {
        while (r.nextElementSibling && +r.nextElementSibling.dataset.level > level) r.parentNode.removeChild(r.nextElementSibling);
        button.textContent = "+";
        return;
    }
    post("cmd=LoadTreeData&node=" + r.dataset.node + "&nodetype=" + r.dataset.type, function (x) {
        var ns = x.getElementsByTagName("node"), after = r;
        for (var i = 0; i < ns.length; i++) {
            var n = ns[i], c = nextBranch++, tr = document.createElement("tr"), html;
            tr.id = "r" + c;
            tr.dataset.node = n.getAttribute("id");
            tr.dataset.type = n.getAttribute("type");
            tr.dataset.level = level + 1;
            html = "<td style='padding-left:" + (level + 1) * 20 + "px'>" +
                   (n.getAttribute("leaf") == "true" ? "" : "<button onclick='toggle(" + c + ")'>+</button> ") + "</td>";
            for (var s = 0; s < studios.length; s++) {
                html += "<td id='c" + c + "_" + studios[s] + "'><input type='checkbox' onclick='edit(" + c + ", " + studios[s] +
                        ", this.checked)'><span></span></td>";
            }
            tr.innerHTML = html + "<td id='a" + c + "'><input type='checkbox' onclick='alertClicked(" + c + ", this.checked)'><span></span></td>";
            tr.cells[0].appendChild(document.createTextNode(n.getAttribute("name")));
            after.parentNode.insertBefore(tr, after.nextElementSibling);
            after = tr;
        }
        button.textContent = "-";
        view();
    });
}

view();
</script>
</c:otherwise>
</c:choose>
</body>
</html>
