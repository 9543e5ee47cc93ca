<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8" %><?xml version="1.0" encoding="UTF-8"?>
<canPatch side="dst" row="<c:out value="${ROWID}"/>" free="${RES}"/>
