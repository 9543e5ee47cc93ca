<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ page contentType="text/xml; charset=UTF-8"
    import="com.welvevia.hydramanager.domain.DeskTypes,com.welvevia.hydramanager.domain.synch.SyncSourceType,com.welvevia.hydramanager.domain.synch.VideoRateType"
%><?xml version="1.0" encoding="UTF-8"?>
<syncSources deskTypeOrdinal="${deskTypeOrdinal}" sampleRate="<c:out value="${SampleRate}"/>"><%
    DeskTypes desk = DeskTypes.getDeskTypeByOrdinal((Integer) request.getAttribute("deskTypeOrdinal"));
    if (request.getAttribute("Sources") != null) {
        for (SyncSourceType s : SyncSourceType.getSyncSourceByDesk(desk)) { %>
  <source index="<%= s.getIndex() %>" video="<%= s.isVideoSource() %>"><%= SyncSourceType.resolveName(desk, s).trim() %></source><%
        }
    }
    if (request.getAttribute("Rates") != null) {
        for (VideoRateType r : VideoRateType.fetchValidSyncSources()) { %>
  <rate index="<%= r.getIndex() %>"><%= r.getDescription() %></rate><%
        }
    } %>
</syncSources>
