#!/bin/bash
# Creates the 001_welvevia database on Debian's Firebird 3 server, as root, with no input:
# installs firebird3.0-server if missing, sets the SYSDBA password, starts the server if it is
# not running, then drops DBFILE and creates it again from schema.sql (next to this script).
#   create-db.sh [--keep] [DBFILE]
#   --keep   leave DBFILE alone if it exists (create it only when missing)
#   DBFILE   default /var/lib/firebird/3.0/data/hydramanager.fdb
# JDBC URL: jdbc:firebirdsql:localhost/3050:DBFILE?sqlDialect=1&encoding=UTF8, user SYSDBA.
set -euo pipefail

FB_USER=SYSDBA
FB_PASSWORD=masterkey
SEC_DB=/var/lib/firebird/3.0/system/security3.fdb
SCHEMA="$(cd "$(dirname "$0")" && pwd)/schema.sql"

KEEP=no
if [ "${1:-}" = "--keep" ]; then KEEP=yes; shift; fi
DBFILE="${1:-/var/lib/firebird/3.0/data/hydramanager.fdb}"

can_login() {
    fbsvcmgr localhost:service_mgr -user "$FB_USER" -password "$FB_PASSWORD" info_server_version >/dev/null 2>&1
}

server_running() {
    pidof /usr/sbin/firebird >/dev/null
}

start_server() {
    /etc/init.d/firebird3.0 start
    for _ in $(seq 1 30); do
        if (exec 3<>/dev/tcp/127.0.0.1/3050) 2>/dev/null; then return 0; fi
        sleep 1
    done
    echo "Firebird server did not start" >&2
    return 1
}

if ! dpkg -s firebird3.0-server >/dev/null 2>&1; then
    echo "firebird3.0-server shared/firebird/sysdba_password/first_install password $FB_PASSWORD" \
        | debconf-set-selections
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q firebird3.0-server
fi

if ! server_running; then
    start_server
fi

if ! can_login; then
    # Set the password in the security database directly, with the server stopped.
    /etc/init.d/firebird3.0 stop
    echo "create or alter user $FB_USER password '$FB_PASSWORD';" | isql-fb -q -user "$FB_USER" "$SEC_DB"
    chown -R firebird:firebird "$SEC_DB" /tmp/firebird
    start_server
    can_login
fi

if [ -e "$DBFILE" ]; then
    if [ "$KEEP" = yes ]; then
        echo "$DBFILE exists, kept"
        exit 0
    fi
    echo "drop database;" | isql-fb -q -bail -user "$FB_USER" -password "$FB_PASSWORD" "localhost:$DBFILE" \
        || { echo "cannot drop $DBFILE: close its connections first (app, stand-ins)" >&2; exit 1; }
fi

echo "create database 'localhost:$DBFILE' user '$FB_USER' password '$FB_PASSWORD' default character set UTF8;" \
    | isql-fb -q
isql-fb -q -bail -user "$FB_USER" -password "$FB_PASSWORD" -i "$SCHEMA" "localhost:$DBFILE"
echo "created $DBFILE"
