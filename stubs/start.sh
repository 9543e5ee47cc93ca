#!/bin/bash
# Starts the two stand-ins of the 001 web application in the background: the DMD server stand-in
# (stubs/dmd, listens on 49167, runs the application's writes on the database) and the console/router
# stand-in (stubs/console, connects to the application on 49165 and names the database in its 680).
# Usage: stubs/start.sh [DBFILE | JDBC-URL]   (default: the dev database; a file is named by the same
# URL as the web application's: jdbc:firebirdsql:localhost/3050:DBFILE?sqlDialect=1&encoding=UTF8)
# Settings from the environment: APP_HOST (127.0.0.1), APP_PORT (49165), DMD_PORT (49167),
# CONTROL_PORT (49170, the console stand-in's control port on 127.0.0.1).
# Idempotent: a stand-in already running with the same settings is left alone, one running with
# other settings is restarted. Logs, pid files and the copies of the jars run: stubs/logs/.
# Needs the modules built first (mvn -B install -DskipTests).
set -euo pipefail
cd "$(dirname "$0")"

DB="${1:-/var/lib/firebird/3.0/data/hydramanager.fdb}"
case "$DB" in
  jdbc:*) URL="$DB" ;;
  *) URL="jdbc:firebirdsql:localhost/3050:$DB?sqlDialect=1&encoding=UTF8" ;;
esac
mkdir -p logs

# start NAME MAINCLASS ARGS... : starts the stand-in unless it runs already with the same arguments
start() {
  local name="$1" main="$2"; shift 2
  local pidfile="logs/$name.pid" argsfile="logs/$name.args" log="logs/$name.log"
  if ! ls "$name"/target/*.jar > /dev/null 2>&1 || [ ! -f "$name/target/classpath.txt" ]; then
    echo "stubs/$name is not built: run 'mvn -B install -DskipTests' first" >&2
    exit 1
  fi
  if [ -f "$pidfile" ] && grep -qs "$main" "/proc/$(cat "$pidfile")/cmdline"; then
    if [ "$(cat "$argsfile" 2>/dev/null)" = "$*" ]; then
      echo "$name stand-in already running (pid $(cat "$pidfile"))"
      return
    fi
    ./stop.sh "$name"
  fi
  local before=0
  [ -f "$log" ] && before=$(wc -l < "$log")
  # run from copies of the jars, so that a later build of the modules cannot change them underneath
  rm -rf "logs/$name-lib"
  mkdir -p "logs/$name-lib"
  cp "$name"/target/*.jar $(tr ':' ' ' < "$name/target/classpath.txt") "logs/$name-lib/"
  nohup java -cp "logs/$name-lib/*" "$main" "$@" >> "$log" 2>&1 < /dev/null &
  echo $! > "$pidfile"
  echo "$*" > "$argsfile"
  for _ in $(seq 1 60); do
    if tail -n +"$((before + 1))" "$log" | grep -q "stand-in"; then
      echo "$name stand-in started (pid $(cat "$pidfile")), log stubs/$log"
      return
    fi
    if ! grep -qs "$main" "/proc/$(cat "$pidfile")/cmdline"; then
      echo "$name stand-in failed to start, see stubs/$log" >&2
      tail -n 20 "$log" >&2
      exit 1
    fi
    sleep 0.5
  done
  echo "$name stand-in did not come up in 30 s, see stubs/$log" >&2
  exit 1
}

# the DMD first: the application connects to it when the console's 680 arrives
start dmd com.welvevia.stubs.dmd.DmdStandIn --url "$URL" --port "${DMD_PORT:-49167}"
start console com.welvevia.stubs.console.ConsoleStandIn --db-url "$URL" \
  --app-host "${APP_HOST:-127.0.0.1}" --app-port "${APP_PORT:-49165}" \
  --control-port "${CONTROL_PORT:-49170}" --messages logs/console-messages.log
