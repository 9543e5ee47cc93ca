#!/bin/bash
# Stops the stand-ins that stubs/start.sh started (by their pid files in stubs/logs/).
# Usage: stubs/stop.sh [dmd|console]...   (default: both)
set -euo pipefail
cd "$(dirname "$0")"

for name in "${@:-console dmd}"; do
  for n in $name; do
    pidfile="logs/$n.pid"
    [ -f "$pidfile" ] || continue
    pid=$(cat "$pidfile")
    # only a process that is still this stand-in (the pid may have been reused)
    if grep -qs "com.welvevia.stubs.$n" "/proc/$pid/cmdline"; then
      kill "$pid"
      for _ in $(seq 1 20); do
        [ -e "/proc/$pid" ] || break
        sleep 0.5
      done
      echo "$n stand-in stopped (pid $pid)"
    fi
    rm -f "$pidfile" "logs/$n.args"
  done
done
