#!/bin/bash
# Starts the 001 web app as its users run it: Firebird with the database (created only if the file is missing), the
# stand-ins of the console and the DMD (stubs/start.sh), then the web app in Jetty 8 at http://localhost:8080/
# (Ctrl-C stops Jetty; stubs/stop.sh stops the stand-ins).
# Usage: 001_welvevia/run.sh [DBFILE]   (default /var/lib/firebird/3.0/data/hydramanager.fdb)
# Build first, from the repository folder: mvn -B install -DskipTests
set -euo pipefail
cd "$(dirname "$0")/.."

DBFILE="${1:-/var/lib/firebird/3.0/data/hydramanager.fdb}"
# read by the web app (it overrides hydramanager.db.url of hydramanager.properties) and named by the console stand-in
export HYDRAMANAGER_DB_URL="jdbc:firebirdsql:localhost/3050:$DBFILE?sqlDialect=1&encoding=UTF8"

001_welvevia/src/main/db/create-db.sh --keep "$DBFILE"

if [ -x stubs/start.sh ]; then
    stubs/start.sh "$HYDRAMANAGER_DB_URL"
fi

exec mvn -B -pl 001_welvevia jetty:run
